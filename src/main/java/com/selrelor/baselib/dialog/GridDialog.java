/*
 * Shows a list of GridDialogBean items in a grid along the bottom of the screen at full screen
 * width. It reports the tapped item to a listener and then closes.
 */
package com.selrelor.baselib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.selrelor.baselib.R;
import com.selrelor.baselib.entity.GridDialogBean;
import com.selrelor.baselib.tools.ScreenUtils;

import java.util.List;

/**
 * 类似android系统分享弹窗, 显示在屏幕底部且宽度充满
 */
public class GridDialog extends Dialog {

	/**
	 * adapter is created in initViews, so it is null until onCreate runs.
	 */
	GridDialogAdapter adapter;
	Context context;
	List<GridDialogBean> items;
	OnGridItemClickListener listener;

	public interface OnGridItemClickListener {
		void onItemClick2(GridDialogBean bean, View view);
	}

	/**
	 * Items and listener are only stored here, and the views are built in onCreate during the
	 * first show().
	 */
	public GridDialog(Context context, List<GridDialogBean> items, OnGridItemClickListener listener) {
		super(context, R.style.grid_dialog);
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View customView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_grid, null);
		this.setContentView(customView);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes(); //获取对话框当前的参数值
		// The width is the screen width in pixels, and bottom gravity places the dialog at the
		// bottom edge.
		params.width = ScreenUtils.getScreenWidth();
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM); //设置对话框重力位置 底部
		initViews(customView);
	}

	void initViews(View customView) {
		GridView gridView = (GridView) customView.findViewById(R.id.gridview);
		adapter = new GridDialogAdapter(items, context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// 传递到外面，方便callback
				if (listener != null) {
					// The listener gets the adapter's bean for row i, or null without an adapter.
					// The dialog is dismissed after every tap, with or without a listener.
					GridDialogBean bean = adapter != null ? adapter.getBean(i) : null;
					listener.onItemClick2(bean, view);
				}
				dismiss();
			}
		});

		((ImageView) customView.findViewById(R.id.close_btn_iv)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}


	@Override
	public void dismiss() {
		// show and dismiss print and swallow any exception from the base Dialog instead of
		// throwing it to the caller.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
