// Stand-in for the Android-PickerView library (not served), under the shrunk name the code uses: the listener
// told the time the user picked.
package f.b.a.i;

import android.view.View;

import java.util.Date;

public interface e_2 {
    void a(Date date, View v);
}
