/*
 * Binds a Content feed item into a footprint card: a cover image with a clamped aspect ratio, a
 * title that falls back from feed text to title, the author, the view count and a video badge.
 * Every interaction goes through getFootprintAdapter, which yields a FootprintCardEditor or null.
 * In edit mode (mode 1) a checkbox reports changes to the editor with a header-adjusted index. In
 * normal mode a long press records the item as selected and reveals a delete row, and taps open
 * the feed detail page and log an event. All listeners act on the content field that bindItem
 * sets.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.Content;
import com.jalnelix.android.wdb.footprint.view.EmojiableTextView;
import com.qualator.wdimage.imagelib.view.WdImageView;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

import java.util.HashMap;
import java.util.Map;

public class FootprintContentViewHolder extends BaseFootprintViewHolder<Content> {
    /**
     * Bean shown by this holder. The listeners read it at event time, so after a rebind they act
     * on the new item.
     */
    Content content;
    View contentRoot;
    ImageView videoIcon;
    AppCompatCheckBox checkBox;
    View deleteView;
    WdImageView coverImage;
    EmojiableTextView titleText;
    TextView viewCountText;
    TextView authorNameText;
    WdImageView authorIcon;
    View actionLayout;
    TextView deleteButton;
    /**
     * True only while bindItem sets the checkbox, so the change listener can tell a programmatic
     * update from a tap.
     */
    private boolean binding;

    /**
     * Resolves to null unless the listener is a FootprintCardEditor, so every caller checks for null.
     */
    @Override
    FootprintSelectionListener getAdapter() {
        return getFootprintAdapter();
    }

    public FootprintContentViewHolder(View itemView, FootprintSelectionListener adapter) {
        super(itemView, adapter);
        contentRoot = itemView.findViewById(R.id.fl_content_root);
        videoIcon = (ImageView) itemView.findViewById(R.id.iv_video_player);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_foot_print_checked);
        deleteView = itemView.findViewById(R.id.rl_foot_print_delete);
        coverImage = (WdImageView) itemView.findViewById(R.id.wimg_foot_print_content);
        titleText = (EmojiableTextView) itemView.findViewById(R.id.tv_foot_print_content_title);
        viewCountText = (TextView) itemView.findViewById(R.id.tv_foot_print_content_num);
        authorNameText = (TextView) itemView.findViewById(R.id.tv_foot_print_content_user_name);
        authorIcon = (WdImageView) itemView.findViewById(R.id.iv_foot_print_content_user_icon);
        actionLayout = itemView.findViewById(R.id.ll_foot_print_action);
        deleteButton = (TextView) itemView.findViewById(R.id.tv_foot_print_action_delete);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox routes through its change listener below, so the editor
                // sees the same update as a direct tap.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getFootprintAdapter() == null) {
                    return;
                }
                int headerViewSize = getFootprintAdapter().getHeaderCount();
                // getAdapterPosition is -1 when the holder has no position. With one header,
                // adapter position 3 becomes item index 2, while the header slot at 0 gives -1 and
                // is ignored, so nothing is tracked either.
                if ((getAdapterPosition() - headerViewSize) > -1) {
                    getFootprintAdapter().setItemChecked(getAdapterPosition() - headerViewSize, isChecked, content);
                } else {
                    return;
                }

                // Only checking is tracked, and only when the user checks. Unchecking is not.
                if (isChecked && !binding) {
                    WDUT.commitClickEvent("footprint_edit_detail");
                }
            }
        });

        contentRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the cover tap, this opens the detail page in any edit mode and leaves the
                // action row as it is.
                Nav.from(coverImage.getContext())
                        .toUri(buildDetailUrl(content));

                Map<String, String> properties = new HashMap<>();
                // A missing author is sent as an empty authorId; feedId goes in as read from the
                // bean.
                properties.put("authorId", content.authorInfo != null ? content.authorInfo.authorId : "");
                properties.put("feedId", content.feedId);
                properties.put("actionName", "go_dynamic");
                WDUT.trackClickEvent("enter_dynamic", properties);
            }
        });
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an editor the mode stays 0, the normal state.
                int mode =0;
                if (getFootprintAdapter() != null) {
                    mode = getFootprintAdapter().getEditMode();
                }

                // 编辑态下点击切换选中状态
                if (mode == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    Nav.from(coverImage.getContext())
                            .toUri(buildDetailUrl(content));

                    Map<String, String> properties = new HashMap<>();
                    properties.put("authorId", content.authorInfo != null ? content.authorInfo.authorId : "");
                    properties.put("feedId", content.feedId);
                    properties.put("actionName", "go_dynamic");
                    WDUT.trackClickEvent("enter_dynamic", properties);
                }
                // Runs in both branches, hiding this row's actions and calling the editor's
                // clearAll.
                hideActions();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFootprintAdapter() == null) {
                    return;
                }
                int headerViewSize = getFootprintAdapter().getHeaderCount();
                if ((getAdapterPosition() - headerViewSize) > -1) {
                    // deleteFootprint gets the header-adjusted index. The action row hides only after a
                    // valid deletion request.
                    getFootprintAdapter().deleteFootprint(content.getFeedId(),getAdapterPosition() - headerViewSize, true, content);
                } else {
                    return;
                }
                actionLayout.setVisibility(View.GONE);
            }
        });

        contentRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int mode = 0;
                if (getFootprintAdapter() != null) {
                    mode = getFootprintAdapter().getEditMode();
                }
                // Returning false leaves the long press unconsumed, so in edit mode, or with no
                // editor, nothing is selected.
                if (mode == 1) {
                    return false;
                }

                if (getFootprintAdapter() == null) {
                    return false;
                }

                // Receives the raw adapter position, without header adjustment. On rebind,
                // isItemSelected(feedId, position) decides whether the row reappears.
                getFootprintAdapter().selectItem(content.getFeedId(),getAdapterPosition());
                actionLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });

        coverImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int mode = 0;
                if (getFootprintAdapter() != null) {
                    mode = getFootprintAdapter().getEditMode();
                }
                if (mode == 1) {
                    return false;
                }

                if (getFootprintAdapter() == null) {
                    return false;
                }

                // Same steps as the root long press, so pressing the cover also reveals the delete
                // row.
                getFootprintAdapter().selectItem(content.getFeedId(),getAdapterPosition());
                actionLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });

        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background of the shown action row dismisses it.
                hideActions();
            }
        });
    }

    private String buildDetailUrl(Content content) {
        // Values are appended without URL encoding. For feedId 42 and authorId 7 the query reads
        // feedId=42&authorId=7, and a missing author leaves authorId empty.
        StringBuffer buffer = new StringBuffer();
        buffer.append("weidianbuyer://wdb/feed_detail?")
                .append("feedId=")
                .append(content.getFeedId())
                .append("&authorId=")
                .append(content.getAuthorInfo() != null ? content.getAuthorInfo().getAuthorId() : "");
        return buffer.toString();
    }

    @Override
    void bindItem(Content bean, int position) {
        this.content = bean;
        // The field is assigned before the null check, so a null bean also replaces the previous
        // item's content.
        if (bean == null) return;

        String coverUrl = null;
        // Feed text wins. The title is used only when the feed text is empty, and if both are
        // empty the title view is hidden.
        String text = bean.getFeedContent();
        if (TextUtils.isEmpty(text)) {
            text = bean.getTitle();
        }
        // Cover source depends on feed type. Types 0 and 101 use the first image, 61 uses the GIF
        // URL, and other types, like a missing image, get the plain cover.
        if (bean.getFeedType() == 0) {
            if (bean.getFeedImg() != null && bean.getFeedImg().size() > 0) {
                coverUrl = bean.getFeedImg().get(0);
            }

        } else if (bean.getFeedType() == 61) {
            coverUrl = bean.getGifUrl();

        } else if (bean.getFeedType() == 101 && bean.getFeedImg() != null && bean.getFeedImg().size() > 0) {
            coverUrl = bean.getFeedImg().get(0);
        }
        bindCover(coverUrl);
        if (!TextUtils.isEmpty(text)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(text);
        } else {
            titleText.setVisibility(View.GONE);
        }
        bindAuthor(bean.getAuthorInfo());
        // Concatenating with "" turns the count into a String before setText.
        viewCountText.setText("" + bean.getViewCount());

        int mode = 0;
        if (getFootprintAdapter() != null) {
            mode = getFootprintAdapter().getEditMode();
        }
        // Mode 0 hides the checkbox area; any other mode shows it.
        if (mode == 0) {
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }
        // The video badge shows only for type-61 feeds in normal mode.
        videoIcon.setVisibility((bean.getFeedType() == 61 && mode == 0) ? View.VISIBLE : View.GONE);

        if (getFootprintAdapter() != null) {
            // setChecked fires the change listener when the state differs, so rebinding can report
            // to the adapter; it logs no click while binding.
            binding = true;
            checkBox.setChecked(getFootprintAdapter().isItemChecked(position));
            binding = false;
            // Reveals the delete row again if this item is still the selected one.
            actionLayout.setVisibility(getFootprintAdapter().isItemSelected(bean.getFeedId(),position) ? View.VISIBLE : View.GONE);
        }
    }

    private void bindAuthor(Content.AuthorInfoBean authorInfo) {
        if (authorInfo == null) {
            authorIcon.setVisibility(View.GONE);
            authorNameText.setVisibility(View.GONE);
            return;
        }
        authorIcon.setVisibility(View.VISIBLE);
        authorIcon.load(authorInfo.getAuthorLogo());
        authorNameText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(authorInfo.getAuthorName())) {
            // Surrounding whitespace is trimmed. An empty or null name clears the text but leaves
            // the view visible.
            authorNameText.setText(authorInfo.getAuthorName().trim());
        } else {
            authorNameText.setText("");
        }
    }

    private void bindCover(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            // No URL gives a square cover and an empty load request.
            setCoverRatio(1.f);
            coverImage.load("");
        } else {
            WdImageUrl wdImageUrl = WdImageUrl.from(coverUrl);
            float ratio = wdImageUrl.getRatioInPath(1.0f);

            //路径中无宽高比，尝试从参数w、h读取
            if (ratio == 1.0f) {
                // A path ratio of exactly 1.0 counts as absent, so a square path image also goes
                // through the query lookup. For w=600 and h=800 the ratio becomes 0.75;
                // non-numeric values throw inside the try and the ratio stays 1.0.
                Uri uri = Uri.parse(coverUrl);

                try {
                    String w = uri.getQueryParameter("w");
                    String h = uri.getQueryParameter("h");
                    // Both parameters must be present; with only one, the ratio stays 1.0.
                    if (w != null && h != null) {
                        float width = Float.valueOf(w);
                        float height = Float.valueOf(h);
                        ratio =  (width / height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setCoverRatio(ratio);
                coverImage.load(coverUrl);
            }
            //有固定宽高，改变容器比例
            else {
                setCoverRatio(ratio);
                coverImage.load(coverUrl);
            }
        }
    }

    private void setCoverRatio(float ratio) {
        // Clamps width/height into the range 0.5625 to 1.333, that is between 9:16 and 4:3. For
        // example, 0.4 becomes 0.5625, 2.0 becomes about 1.333, and 1.0 is kept.
        if (ratio > 1 / 0.75f) {
            ratio = 1 / 0.75f;
        } else if (ratio < 0.5625f) {
            ratio = 0.5625f;
        }
        coverImage.setAspectRatio(ratio);
    }

    void hideActions() {
        // Used by cover taps and by taps on the action row.
        actionLayout.setVisibility(View.GONE);
        if (getFootprintAdapter() != null) {
            getFootprintAdapter().clearAll();
        }
    }

    FootprintCardEditor getFootprintAdapter() {
        FootprintSelectionListener adapter = super.getAdapter();
        // instanceof already rejects null, so the cast runs only for a FootprintCardEditor.
        if (adapter != null && adapter instanceof FootprintCardEditor) {
            return (FootprintCardEditor) adapter;
        }
        return null;
    }
}
