package com.ur.safety.misc;

import com.ur.lang.resources.LocaleProvider;
import com.ur.resources.ViewImageResource;
import com.ur.safety.Settings;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.impl.SafetyTextResourceImpl;
import com.ur.view.constants.dev.TPType;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the teach pendant types of a combo box through TeachPendantCellRenderer: the localized
 * name of the type, with the form error icon for a type the service reports as unsupported.
 */
public class TeachPendantComboBoxRenderer extends DefaultListCellRenderer {

  /**
   * The locale is read when a text is looked up, so a language change shows on the next paint.
   */
  private final SafetyTextResource textResource = new SafetyTextResourceImpl(new LocaleProvider() {
    @Override
    public Locale getLocale() {
      return Settings.getLanguage().getLocale();
    }
  });

  private TeachPendantCellRenderer cellRenderer;

  public TeachPendantComboBoxRenderer(TeachPendantService teachPendantService) {
    setTeachPendantService(teachPendantService);
  }

  /**
   * The service decides which types are shown as unsupported.
   */
  public void setTeachPendantService(TeachPendantService teachPendantService) {
    cellRenderer = new TeachPendantCellRenderer(textResource, teachPendantService);
  }

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof TPType) {
      TPType tpType = (TPType) value;
      cellRenderer.renderElement(this, list, tpType);
      setIcon(cellRenderer.hasError(tpType) ? ViewImageResource.formError() : null);
    }
    return this;
  }
}
