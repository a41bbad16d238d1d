package com.zenvivel.hgame.thirdsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the example game under Robolectric (README: the start command); not part of the suite. It
 * plays the system, starting each SDK screen the game asks for, and the player, who taps quit in
 * the exit dialog. The game prints the callbacks it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
	@Test
	public void run() {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		while (!game.isFinishing()) {
			Intent next = shadowOf(game).getNextStartedActivity();
			if (next != null) {
				System.out.println("[system] starts the SDK screen for function_code " + next.getIntExtra("function_code", 0));
				Robolectric.buildActivity(ContainerActivity.class, next).setup();
			} else if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
				System.out.println("[player] taps quit in the exit dialog");
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			} else {
				break;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
