/*
 * Tests the notice topics, image picker and face-identity screens with a personal account already
 * signed in. Before each test the gateway starts, and an AccountManager account with a stored
 * profile is logged in through UserManager; after each test the session is logged out and the
 * gateway stopped. Each test opens its screen, drives it by clicks or by handing back an activity
 * result, and waits for the outcome in the database, in the screen's result or in its next started
 * activity.
 */
package mo.gov.smart;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import gateway.Gateway;
import lib.locale.support.language.LanguageHelper;
import mo.gov.account.AccountConsts;
import mo.gov.account.AccountHelper;
import mo.gov.account.model.BaseProfile;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.component.picker.ImagePickerActivity;
import mo.gov.smart.common.facial.activity.LivenessActivity;
import mo.gov.smart.common.identity.activity.face.FaceStartActivity;
import mo.gov.smart.common.identity.enums.IdentityActionType;
import mo.gov.smart.common.greendao.TopicDao;
import mo.gov.smart.common.message.activity.NoticeActivity;
import mo.gov.smart.common.message.domain.Topic;

/**
 * The identity tools, messages and pickers of mo.gov.smart, each opened by intent for chan.taiman (P-0001) against
 * the replacement gateway's REST services.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartIdentityScreensTest {

    @Before
    public void logIn() {
        // The session helpers read the application through PaasGlobalManager, which keeps the first test's.
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        Gateway.start();
        // UserManager.login below is given this same personal type and name, so it finds the
        // account added just before.
        String type = AccountConsts.AccountType.PERSONAL.getType();
        Account account = new Account("chan.taiman", type);
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, null, null);
        BaseProfile profile = new BaseProfile();
        profile.setEuid("P-0001");
        profile.setUsername("chan.taiman");
        // The profile is stored on the account before login, so the session reports euid P-0001.
        AccountHelper.setProfile(RuntimeEnvironment.getApplication(), account, profile);
        UserManager.getInstance().login(type, "chan.taiman");
    }

    @After
    public void logOut() {
        UserManager.getInstance().logout();
        Gateway.stop();
    }

    /**
     * Builds the screen through setup only. The main looper is not idled afterwards, so work the
     * screen posts may still be pending when this returns.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Measures and lays out the list at 1080 by 1920 so that its rows exist, then returns the
     * child at position. This matches the adapter position only while the list sits at its top.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void noticeScreenSubscribesATopicOnTheServer() throws Exception {
        TopicDao topics = GreenDaoManager.getInstance().getDaoSession().getTopicDao();
        // The null id is filled in by insert, so news.getId() names the stored row afterwards.
        Topic news = new Topic(null, 1, "新聞", "新闻", "Notícias", "News", "ACTIVE", "zh-Hant", "NEWS", true, false, null);
        topics.insert(news);

        NoticeActivity screen = open(NoticeActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // With one stored topic the list shows two items, and the topic's row is child 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View topicRow = row(list, 1);
        // detachAll drops cached entities so that load reads the row as stored. The expected title
        // is that row's name for the screen's current language.
        topics.detachAll();
        Topic shown = topics.load(news.getId());
        shown.updateDisplayName(LanguageHelper.getLanguage(screen));
        assertEquals(shown.getDisplayName(), ((TextView) topicRow.findViewById(R.id.title)).getText().toString());
        topicRow.findViewById(R.id.btn_switch).performClick();

        // Each poll detaches and reloads the row, so the subscribed flag is read from the database
        // until the switch's change has been saved.
        waitFor(() -> {
            topics.detachAll();
            return topics.load(news.getId()).isSubscribed();
        });
    }

    @Test
    public void imagePickerReturnsThePhotoChosenInTheAlbum() throws Exception {
        // The album button needs storage permission and an activity that answers ACTION_PICK on
        // images; the ResolveInfo registers such an activity with the package manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});

        ImagePickerActivity screen = open(ImagePickerActivity.class);
        screen.findViewById(R.id.btn_album).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // The picked photo comes back as a file Uri. The screen is expected to finish with that
        // file's absolute path as its only selection.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        waitFor(screen::isFinishing);
        assertEquals(Collections.singletonList(photo.getAbsolutePath()),
                ImagePickerActivity.getSelectedImages(shadowOf(screen).getResultIntent()));
    }

    @Test
    public void faceStartSendsTheCapturedFaceToTheServer() throws Exception {
        // Camera permission is granted up front so that the submit click goes on to start
        // LivenessActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FaceStartActivity screen = open(FaceStartActivity.class);
        screen.findViewById(R.id.btn_submit).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LivenessActivity.class.getName(), capture.getComponent().getClassName());

        // RESULT_FACE with a data string is the capture's answer. The screen is expected to send
        // it, finish, and start a screen that carries Action Face.
        shadowOf(screen).receiveResult(capture, LivenessActivity.RESULT_FACE, new Intent().putExtra("data", "face-image"));
        waitFor(screen::isFinishing);
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(IdentityActionType.Face, success.getSerializableExtra("Action"));
    }
}
