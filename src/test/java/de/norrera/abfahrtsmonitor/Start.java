package de.norrera.abfahrtsmonitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and prints its main screen: run with mvn -q test -Dtest=Start.
 * The name is one that the test command's defaults skip.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		MainActivity main = Screens.loaded(Robolectric
				.buildActivity(Class.forName(info.activityInfo.name).asSubclass(MainActivity.class), launch)
				.setup().get());

		System.out.println("== " + main.getTitle() + " (" + info.activityInfo.name + ") ==");
		print(main.getWindow().getDecorView().findViewById(android.R.id.content));
		System.out.println("stop types loaded: " + MainActivity.barriere.size());
		System.out.println("field names loaded: " + MainActivity.fieldMap);
	}

	private static void print(View view) {
		if (view instanceof TextView)
			System.out.println("[" + ((TextView) view).getText() + "]");
		else if (view.getClass().getName().endsWith("AdView"))
			System.out.println("(ad banner)");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
