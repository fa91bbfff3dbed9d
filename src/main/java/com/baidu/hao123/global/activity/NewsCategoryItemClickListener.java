/*
 * Toggles a news category on tap, keeping the item's checked flag, the activity's selectedIndexes
 * and the row's check image in step without redrawing the whole list.
 */
package com.baidu.hao123.global.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.hao123.global.R;

final class NewsCategoryItemClickListener implements
        AdapterView.OnItemClickListener {
	
	final SelectNewsCategoryActivity activity;
	
	NewsCategoryItemClickListener(SelectNewsCategoryActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView av, View v, int position, long id) {
		NewsCategoryItem item = (NewsCategoryItem) activity.categoryItems.get(position);
		// The tapped view's tag is the holder set by NewsCategoryAdapter, so only this row's image
		// is changed.
		NewsCategoryViewHolder holder = (NewsCategoryViewHolder) v.getTag();
		
		if (item.checked) {
			// Boxing the position as an Integer selects remove(Object), so a List drops that value
			// rather than the element at that index.
			activity.selectedIndexes.remove(new Integer(position));
			item.checked = false;
			holder.checkView.setImageResource(R.drawable.cb_lang_none);
		}
		else {
			item.checked = true;
			activity.selectedIndexes.add(new Integer(position));
			holder.checkView.setImageResource(R.drawable.cb_lang);
		}
	}
}
