package ru.dorrara.bicomp.forms_ac;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.dorrara.dataset.ParametersByName;
import ru.dorrara.utils.converter.TypeConverter;

/**
 * Обработчик параметров
 * - добавляет параметр <b>o1</b> (для результата)
 * - запоминает исходное значение
 * - исправляет значения если они были внутри исходного медиатора
 */
public class ParametersWorker {

  // Медиаторы в рпорядке поиска
  private final List<ParametersByName> mediators;

  private ParametersProxy proxy;

  public ParametersWorker(ParametersByName... mediators) {
    // Mediators are searched in argument order, and the first one holding the name wins.
    this.mediators = Arrays.asList(mediators);
  }

  public String getResultValue() {
    // Returns null when the block never referenced o1.
    Val o1 = proxy.map.get("o1");
    if (o1 == null) return null;
    return (String)o1.newVal;
  }

  /**
   * Создаем обертку
   *
   * @return обертка над медиаторами
   */
  public ParametersByName makeParameters() {
    // Replaces the previous proxy, so getResultValue() and update() always refer to the latest
    // call.
    proxy = new ParametersProxy();
    return proxy;
  }

  /**
   * Изменяем значения в медиаторе
   */
  public void update() {
    proxy.map.forEach((s, v) -> {
      // o1 has no mediator, so it is never written back.
      if (v.mediator != null) {
        updateIfChanged(s, v);
      }
    });
  }

  /**
   * Обновляем только значения которые были изменены
   *
   * @param pn имя параметра
   * @param val значение параметра
   */
  private void updateIfChanged(String pn, Val val) {
    Object ov = val.oldVal;
    // Non-string old values are converted to String before comparing with the new value.
    if (ov != null && ov.getClass() != String.class) {
      ov = TypeConverter.convert(ov, String.class);
    }
    if (!Objects.equals(ov, val.newVal)) {
      // The value is written back under the upper-cased name, the form mediators were searched
      // with.
      val.mediator.setParameter(pn.toUpperCase(), val.newVal);
    }
  }

  // Один класс на парсер
  class ParametersProxy implements ParametersByName {

    private Map<String, Val> map = new HashMap<>();

    @Override
    public Object getParameter(String parameterName) {
      // o1 is reserved for the result, matched in any case and stored under "o1" starting as null.
      if ("o1".equalsIgnoreCase(parameterName)) {
        map.put("o1", new Val(null, null));
        return null;
      }

      String pn = parameterName.toUpperCase();

      for (ParametersByName curr : mediators) {
        if (curr.hasParameter(pn)) {
          Val val = new Val(curr, curr.getParameter(pn));
          // The value is keyed by the name as given, so setParameter() must use the same spelling.
          map.put(parameterName, val);
          return val.oldVal;
        }
      }

      // A name no mediator holds fails the execution.
      throw new RuntimeException("Parameter not found: " + parameterName);
    }

    @Override
    public void setParameter(String parameterName, Object value) {
      // o1 is found in any case, as getParameter stored it.
      Val val = map.get("o1".equalsIgnoreCase(parameterName) ? "o1" : parameterName);
      // Only parameters read earlier through getParameter() can be set.
      if (val == null)
        throw new RuntimeException("Unknown parameter encountered: " + parameterName);
      val.newVal = value;
    }
  }

  // дополнительно запоминаем источник данных
  class Val {
    // Медиатор из которого взяли
    private final ParametersByName mediator;
    // Из исходного медиатора
    private final Object oldVal;
    // новые данные
    private Object newVal;

    public Val(ParametersByName mediator, Object oldVal) {
      this.mediator = mediator;
      this.oldVal = oldVal;
    }
  }
}
