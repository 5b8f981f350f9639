package org.talbevan.android.shadylibcore.configuration.model;

/**
 * One setting: its options' labels and values, the default position and the loaded position.
 */
public class ConfigParam {

  /**
   * Types 1 (plain options) and 2 (values are drawable or colour resource ids) show alike; type 3 is
   * the switch for the custom colour, picked when its option 1 is chosen.
   */
  public static final int TYPE_COLOR_CUSTOM = 3;

  /**
   * Version 1 settings change in every build, version 2 ones in the full version only.
   */
  public static final int VERSION_FULL = 2;

  private final int id;
  private final String code;
  private final String header;
  private final String label;
  private final int type;
  // The options' layout width; the settings screen lays them out in one column.
  private final int columns;
  private final String[] labels;
  private final Object[] values;
  private final int defaultValue;
  private int valueSelected;
  private final int version;

  public ConfigParam(int id, String code, String header, String label, int type, int columns,
                     String[] labels, Object[] values, int defaultValue, int valueSelected, int version) {
    this.id = id;
    this.code = code;
    this.header = header;
    this.label = label;
    this.type = type;
    this.columns = columns;
    this.labels = labels;
    this.values = values;
    this.defaultValue = defaultValue;
    this.valueSelected = valueSelected;
    this.version = version;
  }

  public int getId() {
    return id;
  }

  public String getCode() {
    return code;
  }

  public String getHeader() {
    return header;
  }

  public String getLabel() {
    return label;
  }

  public int getType() {
    return type;
  }

  public String[] getLabels() {
    return labels;
  }

  public int getDefaultValue() {
    return defaultValue;
  }

  public int getVersion() {
    return version;
  }

  /**
   * The loaded position in the values, -1 until loaded.
   */
  public int getValueSelected() {
    return valueSelected;
  }

  public void setValueSelected(int valueSelected) {
    this.valueSelected = valueSelected;
  }

  /**
   * The value at the loaded position, as Configuration gives it (Float or Integer).
   */
  public Object getValueSelectedObject() {
    return values[valueSelected];
  }

}
