/*
 * Checks under Robolectric, with a plain Application as the app object, that the package name and
 * the app_name string resource load as the app's own resources give them.
 */
package mo.gov.safp.portal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("mo.gov.safp.portal", context.getPackageName());
        assertEquals("SAFP Portal", context.getString(R.string.app_name));
    }
}
