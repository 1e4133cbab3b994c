// Device stand-in: the start command. Mounts the folders given in -Dfolders="A B ..." (A as
// /mnt/sdcard, the others as /mnt/uhost1, /mnt/uhost2, ...), starts the app's launcher activity as the device
// would, prints the labels on the screen and writes the screen to target/screen.png.
package host;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] folders = System.getProperty("folders", "").trim().split("\\s+");
        for (int i = 0; i < folders.length; i++) {
            if (!folders[i].isEmpty()) {
                Device.mount(i == 0 ? "/mnt/sdcard" : "/mnt/uhost" + i, new File(folders[i]));
            }
        }
        Intent launcher = Device.app().getPackageManager()
                .getLaunchIntentForPackage(Device.app().getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        Activity activity = Device.launch(launcher);
        View screen = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
        Device.unmountAll();
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
