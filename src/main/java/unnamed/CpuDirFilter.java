/*
 * Matches the whole bare file name against cpu followed by one or more digits: cpu0 and cpu12
 * pass, while cpufreq and cpuidle do not.
 */
package unnamed;

import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core directories cpu0, cpu1, ... under /sys/devices/system/cpu.
 */
public final class CpuDirFilter implements FileFilter {
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    public CpuDirFilter(OCRCameraActivity activity) {
    }

    @Override
    public final boolean accept(File file) {
        return CPU_DIR.matcher(file.getName()).matches();
    }
}
