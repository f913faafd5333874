package com.jalnelix.android.wdb.business.common.base;

import androidx.fragment.app.Fragment;

/** Replacement for the maker's analytics-aware base fragment: a plain androidx Fragment. */
public class UTFragment extends Fragment {
}
