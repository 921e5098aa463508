/*
 * Shows the signed-in account's profile. loadData takes the profile from UserManager, and
 * bindProfile fills the bound text views and the avatar from it. What else appears depends on the
 * profile's runtime type. UserProfile and PublicEntityProfile make the EUID row open a QR screen.
 * Both entity types go through showEntityProfile, which reveals the entity block and makes the
 * profile-number row open a QR screen of the entity code. Every view used here comes from the
 * @BindView fields, so bindProfile relies on them already being bound to activity_profile.
 */
package mo.gov.smart.common.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import mo.gov.account.model.BaseProfile;
import mo.gov.account.model.PrivateEntityProfile;
import mo.gov.account.model.PublicEntityProfile;
import mo.gov.account.model.UserProfile;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.component.glide.AvatarLoader;
import mo.gov.smart.common.text.font.FontStyler;

public class ProfileActivity extends CustomActivity {

	@BindView(R.id.loginName_textview)
	TextView loginTextview;
	@BindView(R.id.namecn_textview)
	TextView nameCnTextview;
	@BindView(R.id.namept_textview)
	TextView namePtTextview;
	@BindView(R.id.mobile_textview)
	TextView mobileTextview;
	@BindView(R.id.email_textview)
	TextView emailTextview;
	@BindView(R.id.euid_textview)
	TextView euidTextview;
	@BindView(R.id.entity_name_textview)
	TextView entityNameTextview;
	@BindView(R.id.entity_simple_name_textview)
	TextView entitySimpleNameTextview;
	@BindView(R.id.entity_number_textview)
	TextView entityNumberTextview;
	/**
	 * Holds the entity name, short name and number rows; showEntityProfile is what sets it
	 * visible.
	 */
	@BindView(R.id.public_container)
	LinearLayout publicContainer;
	@BindView(R.id.iv_avatar)
	ImageView avatarIcon;
	@BindView(R.id.icon2)
	ImageView ivEuIdIcon;
	@BindView(R.id.icon3)
	ImageView ivEntityNumberIcon;
	/**
	 * Only clickable once showEntityProfile attaches a listener; until then tapping it does
	 * nothing.
	 */
	@BindView(R.id.container_profile_number)
	View profileNumberContainer;
	@BindView(R.id.container_euid)
	View euidContainer;

	/**
	 * Looks the row up by id on each call instead of through a bound field. The null check lets a
	 * layout without entity_simple_layout pass silently.
	 */
	private void hideEntitySimpleLayout() {
		View layout = findViewById(R.id.entity_simple_layout);
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the name, code and short name from either entity type. Any other type gets an empty
	 * name and an empty code, yet still makes the entity block and the number icon visible.
	 */
	private void showEntityProfile(BaseProfile profile) {
		// Declared final so the click listener below can capture it; each branch assigns it
		// exactly once.
		final String numberCode;
		String entityName = "";
		if (profile instanceof PublicEntityProfile) {
			PublicEntityProfile p = (PublicEntityProfile) profile;
			entityName = p.getPartName(context);
			numberCode = p.getCode();
			String shortName = p.getShortName();
			// A null or empty short name removes the whole short-name row rather than leaving a
			// blank label beside it.
			if (TextUtils.isEmpty(shortName)) {
				hideEntitySimpleLayout();
			} else {
				entitySimpleNameTextview.setText(shortName);
			}
		} else if (profile instanceof PrivateEntityProfile) {
			PrivateEntityProfile p = (PrivateEntityProfile) profile;
			entityName = p.getPartName(context);
			numberCode = p.getCode();
			String shortName = p.getShortName();
			if (TextUtils.isEmpty(shortName)) {
				hideEntitySimpleLayout();
			} else {
				entitySimpleNameTextview.setText(shortName);
			}
		} else {
			// Fallback for non-entity profiles, needed so the final variable is assigned on every
			// path.
			numberCode = "";
		}

		publicContainer.setVisibility(View.VISIBLE);
		entityNameTextview.setText(entityName);
		entityNumberTextview.setText(numberCode);
		ivEntityNumberIcon.setVisibility(View.VISIBLE);
		// The captured code and the profile_number title are passed to the QR screen, which
		// encodes the same string it shows as text.
		profileNumberContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileQrCodeActivity.start(context, numberCode, getString(R.string.profile_number));
			}
		});
	}

	/**
	 * A null profile returns before touching any view, so the screen keeps whatever the layout
	 * shows. Email and mobile fall back to the profile_notse string when null or empty; EUID falls
	 * back to an empty string.
	 */
	private void bindProfile(final BaseProfile profile) {
		if (profile == null) {
			return;
		}
		// The avatar is keyed by the current account from UserManager together with this profile's
		// EUID.
		AvatarLoader.loadAvatar(this, avatarIcon, UserManager.getInstance().getAccount(), profile.getEuid());
		loginTextview.setText(profile.getUsername());
		nameCnTextview.setText(profile.getNameCn());
		// Styling is applied after the Chinese name text is set, so it acts on the final text.
		FontStyler.getInstance().apply(nameCnTextview);
		namePtTextview.setText(profile.getNamePt());
		emailTextview.setText(TextUtils.isEmpty(profile.getEmail()) ?
				getString(R.string.profile_notse) : profile.getEmail());
		euidTextview.setText(TextUtils.isEmpty(profile.getEuid()) ? "" : profile.getEuid());

		// The mobile source depends on type: UserProfile gives getMobile, and both entity types
		// give getContactPhone. Any other type keeps "" and so shows profile_notse at the end.
		String mobile = "";
		if (profile instanceof UserProfile) {
			publicContainer.setVerticalGravity(View.GONE);
			mobile = ((UserProfile) profile).getMobile();
			// Only UserProfile and PublicEntityProfile get the EUID icon and its QR click; a
			// PrivateEntityProfile leaves both as the layout defines them.
			ivEuIdIcon.setVisibility(View.VISIBLE);
			euidContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfileQrCodeActivity.start(context, profile.getEuid(), getString(R.string.profile_euid));
				}
			});
		} else if (profile instanceof PublicEntityProfile) {
			mobile = ((PublicEntityProfile) profile).getContactPhone();
			showEntityProfile(profile);
			ivEuIdIcon.setVisibility(View.VISIBLE);
			euidContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfileQrCodeActivity.start(context, profile.getEuid(), getString(R.string.profile_euid));
				}
			});
		} else if (profile instanceof PrivateEntityProfile) {
			showEntityProfile(profile);
			mobile = ((PrivateEntityProfile) profile).getContactPhone();
		}
		mobileTextview.setText(TextUtils.isEmpty(mobile) ? getString(R.string.profile_notse) : mobile);
	}

	@Override
	protected void loadData() {
		// The whole screen is filled once, from the profile UserManager holds at this moment.
		bindProfile(UserManager.getInstance().getProfile());
	}

	@Override
	protected void initLayout() {
		// Uses the activity_profile layout with the menu_setting_personal title; the boolean is
		// passed to setupLayout unchanged.
		setupLayout(R.layout.activity_profile, true, getString(R.string.menu_setting_personal));
	}
}
