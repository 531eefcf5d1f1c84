package WeltaTra;

import java.net.URL;

import javax.swing.ImageIcon;

class ResourceUtils {
    /** The image at a class-path path as an icon, or null when there is none. */
    static ImageIcon loadIcon(String path) {
        URL url = ResourceUtils.class.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
