/*
 * Backs a dropdown list of saved accounts, where each row shows one AccountInfo's account name
 * beside a close button. A tap on the name passes the account and password to chooseCallback. A
 * tap on the button passes the account and row position to deleteCallback, on the callback given
 * to setCallback.
 */
package com.almevia.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.almevia.platform.bean.AccountInfo;
import com.almevia.platform.callback.DropdownListCallback;
import com.almevia.platform.utils.JediResourcesManager;

import java.util.List;

public class DropdownAdapter extends BaseAdapter {
	private List<AccountInfo> list;
	private Context context;
	private LayoutInflater layoutInflater; //用来加载布局
	private TextView content;
	private ImageButton close;
	private DropdownListCallback callback;

	public DropdownAdapter(Context context,List<AccountInfo> list) {
		this.context=context;
		this.list=list;
	}


	@Override
	public int getCount() {
		// The row count follows the list passed to the constructor, which is stored as given.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		layoutInflater=  LayoutInflater.from(context);
		// A new row is inflated on every call, and the recycled view is ignored; layout and view
		// ids are looked up by name at runtime.
		View row = layoutInflater.inflate(JediResourcesManager.getLayoutId(context,"jedi_list_row"),null);  //实例化布局
		close = (ImageButton) row.findViewById(JediResourcesManager.getViewId(context,"jd_close_row"));
		content = (TextView)row.findViewById(JediResourcesManager.getViewId(context,"jd_text_account"));
		// Account and password are captured as finals, so each row's listeners report that row's
		// own values and position.
		final String editContent = list.get(position).getAccount();
		final String editPwd = list.get(position).getPassword();
		content.setText(editContent);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.chooseCallback(editContent, editPwd);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.deleteCallback(editContent, position);
			}
		});
		return row;
	}
	/**
	 * Must be set before any row is tapped, because the listeners read this field only when a tap
	 * happens.
	 */
	public void setCallback(DropdownListCallback callback) {
		this.callback = callback;
	}
}
