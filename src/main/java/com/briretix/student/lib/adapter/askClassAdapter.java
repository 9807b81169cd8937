/*
 * Backs a list of question groups in which one row can be selected. setData drops groups whose
 * total and daily question quotas are both zero or less, then redraws the list. getView greys out
 * groups that can't take a question now. When nothing is selected yet, the first usable group
 * drawn becomes the selection. setChecked and getChecked share one index into the current list,
 * where -1 means no selection.
 */
package com.briretix.student.lib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.thrift.gen.TGroup;
import com.briretix.util.BriretixProp;
import com.briretix.util.TimeUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class askClassAdapter extends BaseAdapter {
	Context context;
	 Logger logger = Logger.getLogger(askClassAdapter.class);
	 String http_pre;
	 List<TGroup> data;
	 /**
	  * Index into data of the selected group, or -1 for none; getView may set it on its own while
	  * rows are drawn.
	  */
	 int checked=-1;
		public void setChecked(int checked) {
			this.checked = checked;
			notifyDataSetChanged();
		}
		/**
		 * Returns null when nothing is selected, no list is set, or the index is past the end of
		 * the current list.
		 */
		public TGroup getChecked() {
			if(checked==-1||data==null||checked>=data.size())return null;
			return data.get(checked);
		}
		public void setData(List<TGroup> data) {
			// A null or empty list is ignored, so the previous groups stay shown.
			if(data==null||data.size()==0)return;
			// drop groups that allow no questions at all
			for(int i=0;i<data.size();i++){
				TGroup tg=data.get(i);
				if(tg.getQuestionTotal()<=0&&tg.getQuestionPerDay()<=0){
					// Removes from the caller's list itself, and i-- re-checks the element that
					// shifted into slot i. With [A(0,0), B(0,0), C], removing A brings B to index
					// 0, which is checked next.
					data.remove(i);
					i--;
				}
			}
			this.data = data;
			notifyDataSetChanged();
		}
		public askClassAdapter(Context context) {
			this.context = context;
			http_pre=BriretixProp.getFile_server();
		}

		@Override
		public int getCount() {
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the group; callers get the group through getChecked.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TGroup tg = data.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_ask_class, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupname.setText(tg.getGroupName());
			// A group is greyed when its total quota is used up, today's quota is used up, or its
			// activeBegin day (yyyy-MM-dd) is after now. For example, a per-day limit of 3 with 3
			// asked today greys it.
			if(tg.getQuestionAskedTotal()>=tg.getQuestionTotal()||tg.getQuestionAskedToday()>=tg.getQuestionPerDay()
					||TimeUtil.String2DateByFormat(tg.activeBegin, TimeUtil.formatStringYMD).after(new Date())){
				holder.groupname.setTextColor(ContextCompat.getColor(context, R.color.text_hint));
			}else{
				holder.groupname.setTextColor(ContextCompat.getColor(context, R.color.ask_class));
				// Without a selection, the first usable row drawn claims it; no redraw is
				// requested, so rows already drawn keep their unselected icons.
				if(checked==-1){
					checked=position;
				}
			}
			holder.imgclass.setImageResource(position==checked?R.drawable.ask_class:R.drawable.ask_class_d);
			holder.imgcheck
					.setImageResource(position==checked?R.drawable.ask_check:R.drawable.ask_check_d);

			return convertView;
		}

		public static class ViewHolder {
			ImageView imgclass;
			TextView groupname;
			ImageView imgcheck;
			ViewHolder(View v) {
				imgclass = (ImageView) v.findViewById(R.id.iv_class);
				groupname = (TextView) v.findViewById(R.id.tv_groupname);
				imgcheck = (ImageView) v.findViewById(R.id.iv_check);
				// Stores the holder as the view's tag; getView reads it back when a row view is
				// recycled.
				v.setTag(this);
			}
		}
}
