/*
 * Checks the first-run path: WelcomeActivity keeps its start button hidden until a second of
 * main-looper time has passed. The button then starts LoginActivity, and that login screen refuses
 * an empty login with the account hint toast.
 */
package com.lorretra.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lorretra.app.activity.LoginActivity;
import com.lorretra.app.activity.WelcomeActivity;
import com.lorretra.app.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeStartButtonOpensLoginWhichAsksForTheAccount() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View start = welcome.findViewById(R.id.start_btn);
		assertEquals(View.GONE, start.getVisibility());
		// Advancing the main looper by one second runs the delayed step that shows the button.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, start.getVisibility());

		start.performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// The login screen is built from the welcome screen's own intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		login.findViewById(R.id.but_Login).performClick();
		// Idling lets the toast posted by the click be recorded.
		ShadowLooper.idleMainLooper();
		assertEquals(login.getString(R.string.string_login_user_hint), ShadowToast.getTextOfLatestToast());
	}
}
