/*
 * Runs a three-page footprint screen (goods, shop, content) whose ViewPager and TabLayout stay in
 * step, with an edit toggle, a clear dialog and a date-filter popup acting on the visible page.
 * onCreate stops early without a login; otherwise initViews wires the buttons and builds the
 * DatePopup, then initTabsAndPager creates the fragments and registers this activity as their
 * StateListener. currentFragment, set by selectFragment on each page change, routes the calendar,
 * clear and visibility actions, while date filtering and reset look the fragment up through the
 * adapter by the pager's current item. The edit menu's own text serves as the editing flag.
 * Lifecycle, context, theme and activity-start calls are also passed to pluginPresenter and
 * ActivityStore.
 */
package com.jalnelix.android.wdb.footprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.footprint.bean.ItemCategory;
import com.jalnelix.android.wdb.footprint.fragment.BaseFootprintFragment;
import com.jalnelix.android.wdb.footprint.fragment.FootprintContentFragment;
import com.jalnelix.android.wdb.footprint.fragment.FootprintGoodsFragment;
import com.jalnelix.android.wdb.footprint.fragment.FootprintShopFragment;
import com.jalnelix.android.wdb.footprint.view.CalendarButton;
import com.jalnelix.android.wdb.footprint.view.datepicker.CalendarPickerView;
import com.jalnelix.login.WdLogin;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BasePopup;
import unnamed.DatePopup;
import unnamed.FootprintPagerAdapter;

@NavAuth
public class FootprintActivity extends DefaultActivity implements BaseFootprintFragment.StateListener {
    /**
     * Holds the three fragments in tab order, so a list index equals a pager position.
     */
    private FootprintPagerAdapter pagerAdapter;
    /**
     * Built as a field initializer so it already exists when attachBaseContext runs, which happens
     * before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    private CalendarButton calendarButton;
    private TextView calendarUpButton;
    private ImageView backButton;
    private TabLayout tabLayout;

    private TextView deleteMenu;
    private TextView editMenu;
    /**
     * These two labels are compared against editMenu's text to tell whether editing is on, so they
     * must stay distinct.
     */
    private String doneLabel = "完成";
    private String editLabel = "编辑";
    private ViewPager viewPager;
    private FootprintGoodsFragment goodsFragment;
    private FootprintShopFragment shopFragment;
    private FootprintContentFragment contentFragment;
    /**
     * Null until initTabsAndPager calls selectFragment(0); after that it follows the pager through
     * onPageSelected.
     */
    private BaseFootprintFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // Without a login the method returns before any layout is set, so every view field and
        // datePickerHelper stay null.
        if (!(WdLogin.getInstance().isLogin())) {
            return;
        }
        setContentView(R.layout.wdb_footprint_activity);

        WDBStatusBarUtils.setLightThemeTranslucent(this, 0);
        initViews();
        // Must follow initViews, which finds tabLayout and viewPager.
        initTabsAndPager();
    }

    private void initViews() {
        calendarButton = (CalendarButton) findViewById(R.id.btn_calendar);
        calendarUpButton = (TextView) findViewById(R.id.btn_calendar_up);
        backButton = (ImageView) findViewById(R.id.img_back);

        editMenu = (TextView) findViewById(R.id.tv_menu);
        deleteMenu = (TextView) findViewById(R.id.delete_menu);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_mine_footprint);
        viewPager = (ViewPager) findViewById(R.id.viewpager_mine_footprint);

        editMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleEditing();
            }
        });

        this.deleteMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showClearDialog();
            }
        });

        // Each callback checks datePickerHelper because the popup is only built further down,
        // after this listener is attached.
        calendarButton.setCalendarListener(new CalendarButton.CalendarListener() {
            public void onIconClick() {
                if (datePickerHelper != null) {
                    // The current page's date is preselected before the popup opens under the tab
                    // strip; the goods page's ad header is removed while it is open and
                    // hideCalendarPicker shows it again.
                    String date = currentFragment.getCurrentDate();
                    datePickerHelper.selectDate(date);
                    datePickerHelper.show(FootprintActivity.this.tabLayout, 2, 0);
                    if (currentFragment instanceof FootprintGoodsFragment) {
                        ((FootprintGoodsFragment) currentFragment).removeAdHeader(false);
                    }
                }
                // Swaps the calendar button for the up button; the button being GONE is what
                // hideCalendarPicker reads as "popup open".
                showCalendarPicker();
            }

            public String getDate() {
                if (datePickerHelper != null) {
                    return datePickerHelper.getSelectedDateText();
                }
                // Empty text before the popup exists.
                return "";
            }

            public void onEmptyDate() {
                if (datePickerHelper != null) {
                    hideCalendarPicker();
                    WDUT.trackClickEvent("calendarRetract");
                }
            }

            // Clearing the date closes the popup and resets the visible page to its unfiltered
            // list.
            public void onDeleteClick() {
                if (datePickerHelper != null) {
                    hideCalendarPicker();
                    refreshCurrentFragment();
                }
            }

            public void onDateSelected(String date) {
                if (datePickerHelper != null) {
                    hideCalendarPicker();
                    // No callback here, so filterByDate passes null to the fragment.
                    filterByDate(date, null);
                }
            }
        });
        this.datePickerHelper = DatePopup.create(this).setAnchor(FootprintActivity.this.tabLayout).setListener(new BasePopup.PopupListener() {
            public void onDismiss() {
            }

            // A picked date equal to today's date in yyyy-MM-dd form resets the page instead of
            // filtering and reports false to the picker; any other date is filtered and the
            // fragment's load result is relayed.
            public void onDateSelected(String date, final CalendarPickerView.DateResultCallback callback) {
                // Formats with the device's default zone and locale, so "today" follows the device
                // clock.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                WDUT.trackClickEvent("selectDate");
                if (date.equals(sdf.format(new Date()))) {
                    refreshCurrentFragment();
                    callback.onResult(false);
                    return;
                }
                filterByDate(date, new BaseFootprintFragment.LoadCallback() {
                    public void onResult(boolean result) {
                        callback.onResult(result);
                    }
                });
            }
        }).build();
        this.calendarUpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideCalendarPicker();
                WDUT.trackClickEvent("calendarRetract");
            }
        });
    }


    /**
     * Cancel only dismisses; confirm calls refresh on currentFragment and then dismisses.
     */
    void showClearDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setDimAmount(0.4f);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.wdb_footprint_item_dialog_no_title, null);
        TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        TextView msg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
        title.setVisibility(View.VISIBLE);
        title.setText("确定要清空足迹吗？");
        msg.setText("清空后不可恢复哦～");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Adds 40 pixels of spacing on the left and right of the custom view.
        dialog.setView(dialogView, 40, 0, 40, 0);
        TextView yes = (TextView) dialogView.findViewById(R.id.dialog_yes);
        yes.setText("清空");
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                currentFragment.refresh();
                dialog.dismiss();
            }
        });
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }


    /**
     * When the menu shows the edit label, all three fragments enter mode 1, the delete menu hides
     * and any open picker closes before the calendar icon hides; otherwise editing ends.
     */
    void toggleEditing() {
        if (TextUtils.equals(editMenu.getText().toString(), editLabel)) {
            editMenu.setText(doneLabel);
            WDUT.commitClickEvent("footprint_edit");
            goodsFragment.setManageMode(1);
            shopFragment.setEditMode(1);
            contentFragment.setManageMode(1);
            deleteMenu.setVisibility(View.GONE);
            hideCalendarPicker();
            calendarButton.hideIcon();

            return;
        }
        finishEditing();
    }

    /**
     * Does nothing unless the menu shows the done label, so calls from page changes, resets and
     * hidden states have no effect outside edit mode.
     */
    void finishEditing() {
        if (TextUtils.equals(editMenu.getText().toString(), doneLabel)) {
            editMenu.setText(editLabel);
            WDUT.commitClickEvent("footprint_edit_done");
            goodsFragment.setManageMode(0);
            shopFragment.setEditMode(0);
            contentFragment.setManageMode(0);
            deleteMenu.setVisibility(View.VISIBLE);
            calendarButton.showIcon();

        }
    }

    private void initTabsAndPager() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The first selection, made while the tabs are first set up, is not reported as a
            // click; only later changes are tracked.
            private boolean mIsFirstSelected = true;

            public void onTabSelected(TabLayout.Tab tab) {

                if (!mIsFirstSelected) {
                    trackTabSelection(tab);
                }

                mIsFirstSelected = false;
                // Has no visible effect until the loop below gives each tab a custom view and tag.
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        this.pagerAdapter = new FootprintPagerAdapter(getSupportFragmentManager());
        goodsFragment = FootprintGoodsFragment.newInstance();
        shopFragment = FootprintShopFragment.newInstance();
        contentFragment = FootprintContentFragment.newInstance();
        // This page order must match the categories list, selectFragment's cases and
        // trackTabSelection's positions.
        pagerAdapter.addPage(goodsFragment, "商品");
        pagerAdapter.addPage(shopFragment, "店铺");
        pagerAdapter.addPage(contentFragment, "内容");
        viewPager.setAdapter(this.pagerAdapter);
        // Builds one tab per adapter page; the loop below replaces each tab's view with a custom
        // one.
        tabLayout.setupWithViewPager(viewPager, true);
        ItemCategory goodsCategory = new ItemCategory("商品");
        ItemCategory shopCategory = new ItemCategory("店铺");
        ItemCategory contentCategory = new ItemCategory("内容");
        final List<ItemCategory> categories = new ArrayList<>();
        categories.add(goodsCategory);
        categories.add(shopCategory);
        categories.add(contentCategory);
        // With three pages, a limit of 3 keeps every page's fragment attached while switching.
        viewPager.setOffscreenPageLimit(3);
        // Sets currentFragment for the first page, since the page listener below only fires on
        // later changes.
        selectFragment(0);
        // Extending TabLayoutOnPageChangeListener and calling super keeps the tab strip following
        // swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // The picker closes before the tab switches, so the tab it was opened on gets
                // back what it hid.
                hideCalendarPicker();
                selectFragment(i);
                // Shows the new page's own date on the calendar button, or the plain icon if it
                // has none.
                updateCalendarSelection(i);
                // Re-checks the edit controls against the new page's hidden state.
                onVisibilityChanged();
                datePickerHelper.clearSelection();
                finishEditing();
            }
        });
        // Tabs 0 to 2 come from setupWithViewPager; the category stored as the tag is what
        // updateTabStyle checks for.
        for (int i = 0; i < categories.size(); i++) {
            ItemCategory category = categories.get(i);
            tabLayout.getTabAt(i).setCustomView(createTabView(i, category));
            tabLayout.getTabAt(i).setTag(category);
        }
        // Lets each fragment call back onVisibilityChanged and onReset.
        goodsFragment.setStateListener(this);
        shopFragment.setStateListener(this);
        contentFragment.setStateListener(this);
    }


    /**
     * dateCallback may be null when the date came from the calendar button rather than the popup.
     */
    private void filterByDate(String date, final BaseFootprintFragment.LoadCallback dateCallback) {
        this.pagerAdapter.getFragments().get(this.viewPager.getCurrentItem()).requestDate(date, dateCallback);
    }

    private void refreshCurrentFragment() {
        this.pagerAdapter.getFragments().get(this.viewPager.getCurrentItem()).reset();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no date.
     */
    private void updateCalendarSelection(int i) {
        String date = this.pagerAdapter.getFragments().get(i).getCurrentDate();
        if (TextUtils.isEmpty(date)) {
            this.calendarButton.showIcon();
            return;
        }
        this.calendarButton.setSelect(date);
    }


    /**
     * Tabs without a tag or custom view are skipped, as happens for selections made before the
     * setup loop.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab.getTag() == null || tab.getCustomView() == null) {
            return;
        }
        View customView = tab.getCustomView();
        ItemCategory itemCategoryBean = (ItemCategory) tab.getTag();
        TextView textView = (TextView) customView.findViewById(R.id.tab_item_title);
        View indicator = customView.findViewById(R.id.tab_item_indicator);

        // Only the typeface and indicator change here; the colour is the same in both branches and
        // text size is left as createTabView set it.
        if (isSelected) {
            textView.setTextColor(this.getResources().getColor(R.color.wdb_footprint_gray333));
            textView.setTypeface(FontUtils.getBoldFontTypeFace());
            indicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(this.getResources().getColor(R.color.wdb_footprint_gray333));
            textView.setTypeface(FontUtils.getNormalFontTypeFace());
            // INVISIBLE rather than GONE keeps the indicator's space, so the title does not shift.
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Styles position 0 as selected, since the first page is shown at start.
     */
    private View createTabView(final int position, ItemCategory itemCategoryBean) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.wdb_footprint_tab_item, null);
        View indicator = tabView.findViewById(R.id.tab_item_indicator);
        TextView textView = (TextView) tabView.findViewById(R.id.tab_item_title);

        if (position == 0) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
        textView.setText(itemCategoryBean.name);
        if (position == 0) {
            textView.setTextColor(this.getResources().getColor(R.color.wdb_footprint_gray333));
            // Sizes are set only here, so tabs keep 17 or 16 after later selections.
            textView.setTextSize(17.0f);
            textView.setTypeface(FontUtils.getBoldFontTypeFace());
        } else {
            textView.setTextColor(this.getResources().getColor(R.color.wdb_footprint_gray333));
            textView.setTextSize(16.0f);
            textView.setTypeface(FontUtils.getNormalFontTypeFace());
        }
        tabView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Moving the pager runs the same onPageSelected path as a swipe.
                viewPager.setCurrentItem(position);
            }
        });
        return tabView;
    }


    /**
     * Indices outside 0 to 2 leave currentFragment unchanged.
     */
    public void selectFragment(int index) {
        switch (index) {
            case 0:
                this.currentFragment = this.goodsFragment;
                break;
            case 1:
                this.currentFragment = this.shopFragment;
                break;

            case 2:
                this.currentFragment = this.contentFragment;
                break;
        }
    }

    /**
     * Positions 0, 1 and 2 send their own event names; any other position sends nothing.
     */
    private void trackTabSelection(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    WDUT.trackClickEvent("content_tab");
                }
            } else {
                WDUT.trackClickEvent("footprint_tab_shop");
            }
        } else {
            WDUT.trackClickEvent("footprint_tab_item");
        }
    }

    private void hideEditControls() {
        deleteMenu.setVisibility(View.GONE);
        editMenu.setVisibility(View.GONE);
        calendarButton.setVisibility(View.GONE);
    }

    /**
     * Only restores controls when not editing, and keeps the calendar button hidden while the up
     * button shows an open picker.
     */
    private void showEditControls() {
        if (TextUtils.equals(editMenu.getText().toString(), editLabel)) {
            deleteMenu.setVisibility(View.VISIBLE);
            editMenu.setVisibility(View.VISIBLE);
            if (calendarUpButton.getVisibility() != View.VISIBLE) {
                calendarButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A hidden page first leaves edit mode, so its controls come back showing the edit label.
     */
    @Override
    public void onVisibilityChanged() {
        if (currentFragment.hidden) {
            finishEditing();
            hideEditControls();
            return;
        }
        showEditControls();
    }

    /**
     * A fragment reset drops the popup's selected date and leaves edit mode.
     */
    @Override
    public void onReset() {
        datePickerHelper.clearSelection();
        finishEditing();
    }

    /**
     * Set in initViews; remains null when onCreate returned early without a login.
     */
    DatePopup datePickerHelper;

    void showCalendarPicker() {
        calendarButton.setVisibility(View.GONE);
        calendarUpButton.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when the calendar button is GONE, restoring the goods page's ad header, clearing
     * the selection, swapping the buttons back and closing the popup.
     */
    void hideCalendarPicker() {
        if (calendarButton.getVisibility() == View.GONE) {
            if (currentFragment instanceof FootprintGoodsFragment) {
                ((FootprintGoodsFragment) currentFragment).showAdHeader();
            }
            datePickerHelper.clearSelection();

            calendarButton.setVisibility(View.VISIBLE);
            calendarUpButton.setVisibility(View.GONE);
            datePickerHelper.hidePopup();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is wrapped by pluginPresenter before the activity uses any resources.
        super.attachBaseContext(this.pluginPresenter.createContext(context));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so ActivityStore sees the activity already finishing.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.pluginPresenter.onPause();
    }

    public void setTheme(int resId) {
        int theme = this.pluginPresenter.getTheme(resId);
        // A result of 0 means the presenter has no replacement, so the requested theme is used.
        if (theme == 0) {
            theme = resId;
        }
        super.setTheme(theme);
    }

    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // Each start path records itself in ActivityStore.
        ActivityStore.recordStartNext(this);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the start is made.
        this.pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        this.pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Here the record is written before the start, since super's result is returned directly.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
