// Device stand-in's command line: starts the stand-in API server, launches the app from its
// launcher intent under Robolectric and takes the steps given in -Dsteps, one screenshot a step.
// Run: mvn -q test -Dtest=AppDriver -Dsteps="tap:bt_sure;wait;tap:rb_mine"
// Steps (separated by ;): tap:ID  taptext:TEXT  item:ID=N  swipe:ID  drag:ID=DY  type:ID=TEXT
//   back  wait  link:ID=TEXT  sleep:MS  grant  deny  install:PACKAGE  maker:NAME  (ID = a view's id name)
package standin.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppDriver {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        File dir = new File(System.getProperty("screens", "target/screens"));
        for (String step : steps.split(";")) {
            if (step.startsWith("maker:")) {
                Device.maker(step.substring(6));
            } else if (step.startsWith("install:")) {
                Device.install(step.substring(8));
            } else if (step.equals("grant")) {
                Device.grantStorage();
            }
        }
        Device device = Device.launch();
        device.report("00-launch", dir);
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("maker:") || step.startsWith("install:")) {
                continue;
            }
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            switch (verb) {
                case "tap": device.tap(arg); break;
                case "taptext": device.tapText(arg); break;
                case "link": device.tapLink(arg.split("=", 2)[0], arg.split("=", 2)[1]); break;
                case "item": device.tapItem(arg.split("=")[0], Integer.parseInt(arg.split("=")[1])); break;
                case "swipe": device.swipe(arg); break;
                case "drag": device.drag(arg.split("=")[0], Integer.parseInt(arg.split("=")[1])); break;
                case "type": device.type(arg.split("=", 2)[0], arg.split("=", 2)[1]); break;
                case "back": device.back(); break;
                case "wait": device.waitIdle(); break;
                case "sleep": device.sleepFor(Long.parseLong(arg)); break;
                case "grant": device.answerPermissions(true); break;
                case "deny": device.answerPermissions(false); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            device.report(String.format("%02d-%s", ++n, step.replaceAll("[^A-Za-z0-9_=-]", "_")), dir);
        }
    }
}
