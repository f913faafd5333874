/*
 * Reuses FullSpanGuessViewHolder unchanged for the footprint list, passing the parent and inflater
 * straight to it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.common.recommend.holder.FullSpanGuessViewHolder;

public class FootprintGuessHolder extends FullSpanGuessViewHolder {

    public FootprintGuessHolder(ViewGroup parent, LayoutInflater inflater) {
        super(parent, inflater);
    }

}
