package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Test data: a skin package as the phone would have it installed. It is built with aapt from the app's own
 * drawable names (every one a SIZE x SIZE solid colour) and colours/dimens, and installed in the host's package
 * manager with an activity whose class name holds "com.inputeasy.skinpkg".
 */
final class SkinPackage {
	/**
	 * The activity name, not this package name, is what carries "com.inputeasy.skinpkg" below.
	 */
	static final String PACKAGE = "com.inputeasy.skinpkg.red";
	static final String LABEL = "红色皮肤";
	/**
	 * Chosen so that it differs from the width of the app's own key background.
	 */
	static final int SIZE = 7;

	static void install(Context context, File dir, int argb) throws Exception {
		File drawable = new File(dir, "res/drawable");
		File values = new File(dir, "res/values");
		drawable.mkdirs();
		values.mkdirs();
		// These paths are relative to the working directory, so the test must run from the module
		// root.
		for (File png : new File("src/main/res/drawable").listFiles((d, n) -> n.endsWith(".png"))) {
			BufferedImage out = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < out.getHeight(); y++)
				for (int x = 0; x < out.getWidth(); x++)
					out.setRGB(x, y, argb);
			// Every drawable name of the app is replaced, so any lookup resolves inside the skin.
			ImageIO.write(out, "png", new File(drawable, png.getName()));
		}
		StringBuilder res = new StringBuilder("<resources>\n");
		// \1 makes the closing tag match the opening one. Items with any attribute besides name
		// are not copied.
		Pattern item = Pattern.compile("<(color|dimen) name=\"[^\"]+\">[^<]*</\\1>");
		for (File xml : new File("src/main/res/values").listFiles((d, n) -> n.endsWith(".xml"))) {
			Matcher m = item.matcher(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));
			while (m.find())
				res.append(m.group()).append('\n');
		}
		Files.write(new File(values, "skin.xml").toPath(), res.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ PACKAGE + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
		File apk = new File(dir, "skin.apk");
		// Needs aapt on the PATH and the framework resources at this path. -f overwrites a
		// skin.apk left from an earlier run.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-S", new File(dir, "res").getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		// A failed build throws before anything is registered with the package manager.
		if (aapt.waitFor() != 0)
			throw new IllegalStateException("aapt failed");

		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		// The resources are loaded from this built apk.
		info.applicationInfo.sourceDir = apk.getAbsolutePath();
		info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = PACKAGE;
		activity.name = "com.inputeasy.skinpkg.Red";
		activity.nonLocalizedLabel = LABEL;
		activity.applicationInfo = info.applicationInfo;
		info.activities = new ActivityInfo[] { activity };
		ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
		pm.installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = activity;
		// Resolving a bare ACTION_MAIN intent now returns the skin's activity.
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN, null), launcher);
	}
}
