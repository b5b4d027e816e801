/*
 * Reads a named property from a Sentry PropertiesProvider and converts it. When the property is
 * absent, each reader returns null, an empty list or the given default. Boolean.valueOf yields
 * true only for "true" in any letter case. Double.valueOf throws NumberFormatException on text it
 * cannot parse.
 */
package org.elvatro;

import io.sentry.config.PropertiesProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertiesProviderKt {
  
  @Nullable
  public static Boolean getBooleanProperty(PropertiesProvider $this$getBooleanProperty, String propertyName) {
    String getProperty = $this$getBooleanProperty.getProperty(propertyName);
    return getProperty != null ? Boolean.valueOf(getProperty) : null;
  }
  
  @Nullable
  public static Double getDoubleProperty(PropertiesProvider $this$getDoubleProperty, String propertyName) {
    String getProperty = $this$getDoubleProperty.getProperty(propertyName);
    return getProperty != null ? Double.valueOf(getProperty) : null;
  }
  
  @NotNull
  public static List getListProperty(PropertiesProvider $this$getListProperty, String propertyName) {
    String getProperty = $this$getListProperty.getProperty(propertyName);
    // split keeps spaces and drops trailing empty parts, so "a, b," gives ["a", " b"].
    // Arrays.asList returns a fixed-size list.
    return getProperty != null ? Arrays.asList(getProperty.split(",")) : Collections.emptyList();
  }
  
  @NotNull
  public static String getStringProperty(PropertiesProvider $this$getStringProperty, String propertyName, String defaultValue) {
    String getProperty = $this$getStringProperty.getProperty(propertyName);
    return getProperty != null ? getProperty : defaultValue;
  }
}
