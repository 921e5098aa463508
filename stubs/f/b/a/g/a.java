// Stand-in for the Android-PickerView library (not served), under the shrunk name the code uses: the time picker's
// builder. Only an hour-and-minute picker is made (a TimePickerDialog); the field labels, the other fields and the
// flags are not drawn.
package f.b.a.g;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;

import f.b.a.i.e_2;

public class a {

    private final Context context;
    private final e_2 listener;
    private Calendar date = Calendar.getInstance();
    private String title;
    private String cancelText;
    private String submitText;

    public a(Context context, e_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The fields shown: year, month, day, hours, minutes, seconds. */
    public a a(boolean[] type) {
        return this;
    }

    public a a(String year, String month, String day, String hours, String minutes, String seconds) {
        return this;
    }

    public a a(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public a b(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public a c(String title) {
        this.title = title;
        return this;
    }

    public a a(Calendar date) {
        this.date = date;
        return this;
    }

    public a a(boolean flag) {
        return this;
    }

    public a b(boolean flag) {
        return this;
    }

    public a d(boolean flag) {
        return this;
    }

    public Picker a() {
        return new Picker();
    }

    public class Picker {
        /** Shows the picker; the chosen hour and minute come back on today's date. */
        public void i() {
            TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    Calendar picked = (Calendar) date.clone();
                    picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    picked.set(Calendar.MINUTE, minute);
                    listener.a(picked.getTime(), view);
                }
            }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), true);
            dialog.setTitle(title);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, dialog);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
            dialog.show();
        }
    }
}
