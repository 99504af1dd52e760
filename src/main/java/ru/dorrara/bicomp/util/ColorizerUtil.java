/*
 * Turns color strings into Colorizer objects that hold up to two colors, written either as
 * rNNNgNNNbNNN triples or as #rrggbb web codes. parse tries the triple form first and uses the web
 * form only when no triple is present. CachedParser stores one result per string, and
 * SimpleCellColorizer reads a color string from a cell's pojo and passes it through its own cache.
 */
package ru.dorrara.bicomp.util;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.paint.Color;

import ru.dorrara.fx.form.controls.renderer.Colorizer;
import ru.dorrara.fx.form.controls.renderer.IColoredCell;
import ru.dorrara.utils.S;

public class ColorizerUtil {

  public static Function<String, Colorizer> createCachedParser() {
    return new CachedParser();
  }

  /**
   * Returns null when neither form appears; a null val throws, because the matcher needs text.
   */
  public static Colorizer parse(String val) {
    Matcher m = RGB_PATTERN.matcher(val);
    if (m.find()) {
      return parseRgb(m);
    }

    m = WEB_PATTERN.matcher(val);
    if (m.find()) {
      return parseWeb(m);
    }
    return null;
  }

  /**
   * Matching ignores case, so "R255G0B0" also matches, but each number must still be within 0 to
   * 255 for Color.rgb.
   */
  private static final Pattern RGB_PATTERN = Pattern.compile("r(\\d{1,3})g(\\d{1,3})b(\\d{1,3})", Pattern.CASE_INSENSITIVE);
  private static final Pattern WEB_PATTERN = Pattern.compile("#[0-9a-f]{6}", Pattern.CASE_INSENSITIVE);

  private static Colorizer parseRgb(Matcher m) {
    Color c1;
    Color c2 = null;
    // The first match becomes c1 and a second match of the same form becomes c2, so "r10g20b30
    // r40g50b60" yields c1 = rgb(10,20,30) and c2 = rgb(40,50,60).
    c1 = Color.rgb(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));

    if (m.find()) {
      c2 = Color.rgb(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    // The constructor gets the second color first and the first color second; with only one match
    // the first argument is null.
    return new Colorizer(c2, c1);
  }

  private static Colorizer parseWeb(Matcher m) {
    Color c1;
    Color c2 = null;
    c1 = Color.valueOf(m.group());

    if (m.find()) {
      c2 = Color.valueOf(m.group());
    }

    return new Colorizer(c2, c1);
  }

  private static class CachedParser implements Function<String, Colorizer> {

    private Map<String, Colorizer> map;

    @Override
    public Colorizer apply(String val) {
      if (S.isNullOrEmpty(val)) {
        return null;
      }

      if (map == null) {
        map = new HashMap<>();
      } else {
        // Null results are cached as well, so a string that cannot be parsed is matched only once.
        if (map.containsKey(val)) {
          return map.get(val);
        }
      }
      Colorizer c = parse(val);
      map.put(val, c);
      return c;
    }
  }

  public static <P> Function<IColoredCell<P>, Colorizer> createCellColorizer(Function<P, String> colorGetter) {
    return new SimpleCellColorizer<>(colorGetter);
  }

  public static class SimpleCellColorizer<P> implements Function<IColoredCell<P>, Colorizer> {

    private Function<String, Colorizer> parser;
    private final Function<P, String> getter;

    public SimpleCellColorizer(Function<P, String> getter) {
      this.getter = getter;
    }

    @Override
    public Colorizer apply(IColoredCell<P> cell) {
      if (cell.getPojo() == null) {
        return null;
      }

      String color = getter.apply(cell.getPojo());
      if (S.isNullOrEmpty(color)) {
        return null;
      }

      // Each SimpleCellColorizer creates its own cache on first use and shares it with all the
      // cells it colors.
      if (parser == null) {
        parser = createCachedParser();
      }

      return parser.apply(color);
    }
  }
}
