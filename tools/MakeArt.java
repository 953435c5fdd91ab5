import java.awt.*;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Writes simple placeholder drawables (one solid shape, optionally a word) into
 * src/main/res/drawable/. Run from the project root: java tools/MakeArt.java
 */
public class MakeArt {
    static { System.setProperty("java.awt.headless", "true"); }

    // name, width, height, colour RRGGBB, shape (R rect, O rounded rect, C circle), word
    static final String[] ART = {
        // course images (16:9; the app maps 1440x810 coordinates onto the bitmap size)
        "suzuka_course,480,270,F1F8E9,R,SUZUKA",
        "suzuka_south_course,480,270,E8F5E9,R,SUZUKA SOUTH",
        "suzuka_east_course,480,270,E3F2FD,R,SUZUKA EAST",
        "suzuka_west_course,480,270,FFF8E1,R,SUZUKA WEST",
        "motegi_course,480,270,FCE4EC,R,MOTEGI",
        "motegi_north_course,480,270,EDE7F6,R,MOTEGI NORTH",
        // course logos and the blank placeholder (sponsor, course fallback, blank icons)
        "suzuka_courselogo,120,48,C62828,O,SUZUKA",
        "okayama_courselogo,120,48,1565C0,O,OKAYAMA",
        "fsw_courselogo,120,48,2E7D32,O,FSW",
        "autopolis_courselogo,120,48,EF6C00,O,AUTOPOLIS",
        "motegi_courselogo,120,48,4527A0,O,MOTEGI",
        "dummy,320,50,D6D6D6,R,",
        // home tiles
        "suzuka,240,135,C62828,R,SUZUKA",
        "suzuka_south,240,135,AD1457,R,SUZUKA SOUTH",
        "suzuka_west,240,135,6A1B9A,R,SUZUKA WEST",
        "suzuka_east,240,135,283593,R,SUZUKA EAST",
        "motegi,240,135,00695C,R,MOTEGI",
        "motegi_north,240,135,37474F,R,MOTEGI NORTH",
        // flags
        "flag_,48,48,9E9E9E,R,",
        "flag_green,48,48,2E9E3E,R,GRN",
        "flag_red,48,48,D32F2F,R,RED",
        "flag_yellow,48,48,FFD600,R,YEL",
        "flag_finish,48,48,000000,R,FIN",
        // weather
        "fine,48,48,FFA000,C,SUN",
        "fine_cloud,48,48,FFE082,C,SUN+CL",
        "cloud,48,48,B0BEC5,C,CLOUD",
        "cloud_rain,48,48,607D8B,C,CL+RN",
        "rain,48,48,1E88E5,C,RAIN",
        // row status
        "pit,32,32,7B1FA2,O,P",
        "up,32,32,43A047,O,UP",
        "down,32,32,E53935,O,DN",
        "checker,32,32,212121,O,FIN",
        // car markers (20dp backgrounds; the app draws the car number on them, so no word)
        "car,20,20,1E88E5,C,",
        "car_top,20,20,E53935,C,",
        "car_select,20,20,43A047,C,",
        // buttons
        "fullscreen,48,48,1565C0,O,FULL",
        "standerdscreen,48,48,6A1B9A,O,STD",
        "radio_on,64,32,2E7D32,O,RADIO ON",
        "radio_off,64,32,757575,O,RADIO OFF",
        "tab_active,160,40,FF8F00,R,",
        "tab_done,160,40,90A4AE,R,",
        "rank_select,32,32,43A047,O,ON",
        "rank_noselect,32,32,BDBDBD,O,",
        "gps,48,48,00897B,C,GPS",
        "bluetooth,48,48,1565C0,C,BT",
        "ic_logo,120,32,D32F2F,O,LIVE TIMING",
        // buttons the code never gives an image
        "btn_setting,48,48,455A64,O,SET",
        "btn_prev,48,48,5D4037,O,BACK",
        "btn_next,48,48,00838F,O,NEXT",
        "btn_twitter,64,32,1DA1F2,O,TWITTER",
        "btn_facebook,64,32,3B5998,O,FACEBOOK",
        "btn_www,48,48,558B2F,O,WWW",
        // drawer menu icons
        "menu_live,48,48,D32F2F,O,LIVE",
        "menu_monitor,48,48,1976D2,O,MONITOR",
        "menu_result,48,48,388E3C,O,RESULT",
        "menu_circuit,48,48,F57C00,O,CIRCUIT",
        "menu_news,48,48,7B1FA2,O,NEWS",
        "menu_movie,48,48,455A64,O,MOVIE",
    };

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "src/main/res/drawable");
        dir.mkdirs();
        Font base;
        try {
            base = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
        } catch (Exception e) {
            base = new Font(Font.SANS_SERIF, Font.BOLD, 12);
        }
        for (String row : ART) {
            String[] f = row.split(",", 6);
            int w = Integer.parseInt(f[1]), h = Integer.parseInt(f[2]);
            Color c = new Color(Integer.parseInt(f[3], 16));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(c);
            g.fill(switch (f[4]) {
                case "C" -> new Ellipse2D.Float(0, 0, w, h);
                case "O" -> new RoundRectangle2D.Float(0, 0, w, h, Math.min(w, h) / 2.5f, Math.min(w, h) / 2.5f);
                default -> new Rectangle(0, 0, w, h);
            });
            String word = f[5];
            if (!word.isEmpty()) {
                double lum = (0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue()) / 255;
                double k = w >= 200 ? 0.65 : 0.3; // big light images (courses) get a softer word
                g.setColor(lum > 0.55 ? new Color((int) (c.getRed() * k), (int) (c.getGreen() * k), (int) (c.getBlue() * k)) : Color.WHITE);
                double maxW = w * (f[4].equals("C") ? 0.78 : 0.88);
                float size = h * 0.5f;
                FontMetrics fm = g.getFontMetrics(base.deriveFont(size));
                while (fm.stringWidth(word) > maxW && size > 6) fm = g.getFontMetrics(base.deriveFont(size -= 0.5f));
                g.setFont(fm.getFont());
                g.drawString(word, (w - fm.stringWidth(word)) / 2f, (h - fm.getAscent() - fm.getDescent()) / 2f + fm.getAscent());
            }
            g.dispose();
            ImageIO.write(img, "png", new File(dir, f[0] + ".png"));
        }
        System.out.println(ART.length + " drawables written to " + dir);
    }
}
