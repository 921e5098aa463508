/*
 * One wheel for a single date field: it shows a DateWheelData through a DateAdapter in a vertical
 * list and, once the wheel settles, writes the selected value into that data's Calendar. It then
 * reapplies the data and tells its DateScrollListener, which lets a parent picker keep several
 * wheels in step. setData creates the adapter on the first call, reuses it afterwards, and scrolls
 * to the data's current position.
 */
package com.teldalin.jiayonglib.module.view.picker.datePicker;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.teldalin.jiayonglib.module.view.picker.base.WheelRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BaseDateWheelPicker extends WheelRecyclerView {
    /**
     * Stays null until setData is called, and the settle handler does nothing while it is null.
     */
    private DateWheelData data;

    private DateAdapter adapter;


    private DateScrollListener dateScrollListener;

    public BaseDateWheelPicker(Context context) {
        super(context);
        initLayout();
    }

    public BaseDateWheelPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout(){
        // 设置RecyclerView布局管理器为垂直布局
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // 监听滑动事件
        initScrollListener();
    }

    private void initScrollListener(){
        setScrollListener(new WheelRecyclerView.ScrollListener() {
            @Override
            public void onScrollState(int state) {
                // 滑动停止状态
                if (data != null) {
                    // Adapter position of the first visible row, used as the offset from the
                    // field's start value.
                    int index = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    // For the month field the position is reduced by one before it is added to the
                    // start value.
                    if (data.getDateField().getCalendarField() == Calendar.MONTH) {
                        index --;
                    }
                    Calendar calendar = data.getCalendar();
                    // The field value becomes startValue + index; for example startValue 1 and
                    // position 4 set 5 for a non-month field and 4 for the month.
                    calendar.set(data.getDateField().getCalendarField(), data.getStartValue() + index);
                    DateWheelData dateBean = data;
                    System.out.println(index + "--" + state + "--" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
                    dateBean.setCalendar(calendar);
                    // Reapplying the same data refreshes the adapter and scrolls to the position
                    // the updated calendar now gives.
                    setData(dateBean);
                    if(dateScrollListener!=null){
                        dateScrollListener.onDateScroll(BaseDateWheelPicker.this,state);
                    }
                }
            }
        });
    }

    public DateWheelData getData() {
        return data;
    }

    /**
     * Null data throws a NullPointerException when the current position is read.
     */
    public void setData(DateWheelData data) {
        this.data =data;
        if (adapter == null) {
            adapter = new DateAdapter(data);
            setAdapter(adapter);
        } else {
            adapter.setData(data);
        }
        selectPosition(data.getCurrentPosition());
        // Refreshes itemCount rows starting at the current position.
        adapter.notifyItemRangeChanged(data.getCurrentPosition(), data.getItemCount());
    }

    public void setDateScrollListener(DateScrollListener dateScrollListener) {
        this.dateScrollListener = dateScrollListener;
    }

    public interface DateScrollListener {
        void onDateScroll(BaseDateWheelPicker picker, int state);
    }

    public interface PickerListener {
        void onSubmit(String current);

        void onDismiss();
    }
}
