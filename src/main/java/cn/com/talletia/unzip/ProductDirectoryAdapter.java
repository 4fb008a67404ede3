/*
 * Backs a list view of directory entries, showing each entry's CT text and marking exactly one row
 * as selected. Clicking a row's text reports the position and entry to an optional listener,
 * stores the position and refreshes the list. The refresh clears the selected state of the
 * previous row. setSelectPosition makes the same change from code.
 */
package cn.com.talletia.unzip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ProductDirectoryAdapter extends BaseAdapter {
	
	private List<DocumentDirectoryInfo> list;
	LayoutInflater layoutInflater;
	private Context mContext;
	
	/**
	 * Defaults to 0, so the first row shows as selected until this is changed.
	 */
	private int selectPosition = 0;
	private OnItemClickListener onItemClickListener;
	
	class ViewHolder {
		TextView tvName;
	}
	
	public List<DocumentDirectoryInfo> getList() {
		return list;
	}

	/**
	 * Does not refresh the view; notifyDataSetChanged must follow for the new list to appear.
	 */
	public void setList(List<DocumentDirectoryInfo> list) {
		this.list = list;
	}

	public ProductDirectoryAdapter(Context context, List<DocumentDirectoryInfo> list) {
		this.list = list;
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Throws if the list is null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call instead of reusing convertView.
		ViewHolder holder = new ViewHolder();
		convertView = layoutInflater.inflate(R.layout.item_product_directory, null);
		holder.tvName = (TextView) convertView.findViewById(R.id.product_directory_text);
		convertView.setTag(holder);
		
	    if (selectPosition == position)
	    {
	    	holder.tvName.setSelected(true);
	    }
	    else
	    {
	    	holder.tvName.setSelected(false);
	    }

		holder.tvName.setText(list.get(position).getCT());
		holder.tvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				if(onItemClickListener != null) {
					// The listener runs before selectPosition is updated.
					onItemClickListener.onItemClick(position, list.get(position));
				}
				selectPosition = position;
				// Redraws every row, so the previously selected row loses its selected state.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * 设置选择ITEM
	 */
    public void setSelectPosition(int selectPosition){
        // A position that matches no row leaves every row unselected.
        this.selectPosition = selectPosition;
        notifyDataSetChanged(); 
    }
    
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, DocumentDirectoryInfo item);
	}
}
