/*
 * Extends the base screen with a layout step that can first switch the theme by the user's entity
 * kind and can wrap the content in a shared toolbar layout. The toolbar title set here also
 * becomes the page name sent for tracking. A lazily inflated empty-state view offers a button that
 * calls an overridable hook.
 */
package mo.gov.smart.common.activity.base;

import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;

@SuppressWarnings("unused")
public abstract class CustomActivity extends BaseActivity
{
    protected Toolbar toolbar;
    private String title;
    public View emptyView;

    /**
     * A ViewStub can be inflated only once, so the result is cached and later calls just show it;
     * the current layout must contain empty_view_stub.
     */
    protected void showEmptyView(){
        if(emptyView ==null){
            ViewStub emptyViewStub = (ViewStub) findViewById(R.id.empty_view_stub);
            emptyView = emptyViewStub.inflate();
            if(emptyView !=null){
               View emptyButton = emptyView.findViewById(R.id.empty_btn);
               emptyButton.setVisibility(View.VISIBLE);
               emptyButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                        onEmptyButtonClick();
                   }
               });
            }
        }
        if(emptyView !=null){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView(){
        if(emptyView ==null){
            return;
        }
        emptyView.setVisibility(View.GONE);
    }
    protected void onEmptyButtonClick() {

    }

    protected void setupLayout(int layoutId, boolean showToolbar, String title)
    {
        setupLayoutWithTheme(layoutId, showToolbar, title, true);
    }

    @Override
    protected String getPageName() {
        // The title is set only by setupToolbar, so a screen without a toolbar, or with an empty
        // title, reports the class simple name held in logTag.
        return TextUtils.isEmpty(title)? logTag : title;
    }

    protected void setupLayoutWithTheme(int layoutId, boolean showToolbar, String title, boolean applyTheme)
    {
        // The theme is set before setContentView so the inflated views take it. A gov user always
        // gets the gov theme. The other theme applies only when a subclass returns true from
        // isCropTheme and the user is a corporate entity; otherwise the existing theme stays.
        if(applyTheme)
        {
            if (UserManager.getInstance().isGovEntity())
            {
                super.setTheme(R.style.GovAppTheme_NoActionBar);
            }
            else
            {
                if (isCropTheme() && UserManager.getInstance().isCorpEntity())
                {
                    super.setTheme(R.style.CropAppTheme_NoActionBar);
                }
            }
        }

        if (showToolbar)
        {
            setContentView(R.layout.custom_toolbar_layout);

            setupToolbar(title, true);

            // The given layout is inflated into body_frame of the toolbar layout and attached at
            // once.
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.body_frame);
            frameLayout.removeAllViews();
            LayoutInflater.from(this).inflate(layoutId, frameLayout, true);
        }
        else
        {
            setContentView(layoutId);
        }
    }

    public boolean isCropTheme()
    {
        return false;
    }

    protected void setupToolbar(String title, boolean hasBack)
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the built-in title so that only the custom title view shows text.
        toolbar.setTitle("");
        this.title = title;
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null)
        {
            titleView.setText(title);
        }
        setSupportActionBar(toolbar);

        if (hasBack)
        {
            toolbar.setNavigationIcon(R.drawable.nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    close2();
                }
            });
        }

        // The toolbar takes the user's primary colour for gov users, or whenever isCropTheme
        // returns true, whatever the entity.
        if(UserManager.getInstance().isGovEntity() || isCropTheme())
        {
            toolbar.setBackgroundResource(UserManager.getInstance().getPrimaryColorRes());
        }
    }

}
