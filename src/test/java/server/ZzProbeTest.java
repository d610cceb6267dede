package server;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import software.torrozo.nebulous.R;

@RunWith(RobolectricTestRunner.class)
public class ZzProbeTest extends ShopJobsTest {
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        int[] screens = {26, 27, 28, 57, 66, 76, 71, 72, 73, 74, 78, 29, 41, 58, 59, 75, 30, 79, 16, 37, 45, 54, 64, 63};
        for (int s : screens) {
            System.out.println("=== screen " + s);
            try {
                activity.sendCommand((byte) s, (byte) 0);
                for (int i = 0; i < 30; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
                System.out.println("=== shown " + activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            } catch (Throwable t) { System.out.println("=== FAIL " + s); t.printStackTrace(System.out); }
        }
    }
}
