package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.TemplateMultipleSelectField;
import com.bratania.newmedia.core.model.weibo.TemplateMultipleSelectFieldOption;
import com.bratania.newmedia.phone.view.widget.wheel.WheelAdapter;
import com.bratania.newmedia.phone.view.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for a multi-dimensional select field of the post editor: one wheel per dimension, shown
 * in a window at the bottom of the screen. Confirming writes the chosen values, separated by
 * spaces, into the field's text view.
 */
public class MultipleSelectWindow {

    /**
     * Separates the values of the dimensions in the chosen text.
     */
    private static final String SEPARATOR = " ";

    private static MultipleSelectWindow instance;

    private Context context;

    private PopupWindow popupWindow;

    private MultipleSelectWindow(Context context) {
        this.context = context;
    }

    /**
     * The one window; each call makes it use the given context.
     */
    public static MultipleSelectWindow getInstence(Context context) {
        if (instance == null) {
            instance = new MultipleSelectWindow(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Opens the wheels for field. The wheels start at the values select shows, if it shows a
     * choice made here before.
     */
    public void showWindow(Activity activity, TemplateMultipleSelectField field, final TextView select) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.template_multiple_select, null);
        TextView title = (TextView) contentView.findViewById(R.id.select_title);
        View okBtn = contentView.findViewById(R.id.okBtn);
        View cancelBtn = contentView.findViewById(ResUtil.getViewId(context, "btn_cancel"));
        LinearLayout wheelLayout = (LinearLayout) contentView.findViewById(ResUtil.getViewId(context,
                "wheel_layout"));

        title.setText(field.getDisplayName());

        String[] shown = select.getText().toString().split(SEPARATOR);
        final List<WheelView> wheels = new ArrayList<WheelView>();
        final List<String[]> dimensions = new ArrayList<String[]>();
        TemplateMultipleSelectFieldOption[] options = field.getOptions();
        if (options != null) {
            for (TemplateMultipleSelectFieldOption option : options) {
                // An empty dimension has no option object and gets no wheel.
                if (option == null || option.getOptions() == null || option.getOptions().length == 0) {
                    continue;
                }
                String[] values = option.getOptions();
                WheelView wheel = new WheelView(context);
                wheel.setAdapter(new ArrayWheelAdapter(values));
                int index = dimensions.size();
                if (shown.length > index) {
                    for (int i = 0; i < values.length; i++) {
                        if (values[i].equals(shown[index])) {
                            wheel.setCurrentItem(i);
                            break;
                        }
                    }
                }
                wheelLayout.addView(wheel, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                wheels.add(wheel);
                dimensions.add(values);
            }
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < wheels.size(); i++) {
                    if (i > 0) {
                        text.append(SEPARATOR);
                    }
                    text.append(dimensions.get(i)[wheels.get(i).getCurrentItem()]);
                }
                if (!wheels.isEmpty()) {
                    select.setText(text.toString());
                    select.setTextColor(context.getResources().getColor(R.color.thin_blue));
                }
                popupWindow.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Wheel items from an array of texts.
     */
    private static class ArrayWheelAdapter implements WheelAdapter {

        private final String[] items;

        ArrayWheelAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public String getItem(int index) {
            return items[index];
        }

        @Override
        public int getMaximumLength() {
            int max = 0;
            for (String item : items) {
                max = Math.max(max, item.length());
            }
            return max;
        }
    }
}
