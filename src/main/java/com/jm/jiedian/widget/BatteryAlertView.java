/*
 * Compound view that inflates view_battery_alert into itself and exposes a text label and a seek
 * bar. Every constructor ends in init, so both views exist before any setter is called.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jm.jiedian.R;

public class BatteryAlertView extends LinearLayout {
    private Context context;
    private TextView textView;
    private SeekBar seekBar;

    public BatteryAlertView(Context context) {
        super(context);
        init(context);
    }

    public BatteryAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        this.context = context;
        // Inflated with this as root, so the layout's children attach directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_battery_alert, this);
        textView = findViewById(R.id.battery_alert);
        seekBar = findViewById(R.id.seekBar);
    }

    public void setBatteryText(String text) {
        textView.setText(text);
    }

    public void setOnSeekBarChangListener(int progress,SeekBar.OnSeekBarChangeListener listener){
        // Progress is set before the listener is attached, so the new listener is not told about
        // this initial value.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(listener);
    }
}
