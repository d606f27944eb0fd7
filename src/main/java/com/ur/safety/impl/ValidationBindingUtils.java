/*
 * Revalidates a form whenever any of the given property change sites fires a change. The method
 * also returns a compound registration that holds, for each site, a removal that detaches exactly
 * the listener attached to it.
 */
package com.ur.safety.impl;

import com.ur.bean.PropertyChangeSite;
import com.ur.swing.BindingRegistration;
import com.ur.swing.CompoundRegistration;
import com.ur.swing.validation.FormValidation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ValidationBindingUtils {

  /**
   * With no models, nothing is attached and an empty compound registration is returned.
   */
  public static BindingRegistration bindToFormValidators(final FormValidation<?> form, PropertyChangeSite... models) {
    CompoundRegistration result = new CompoundRegistration();
    for (PropertyChangeSite each : models) {
      // A separate listener is created for each site, so each removal detaches only its own
      // listener.
      final PropertyChangeListener listener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          form.validate();
        }
      };
      
      each.addPropertyChangeListener(listener);
      
      result.add(new BindingRegistration() {
        @Override
        public void removeRegistration() {
          each.removePropertyChangeListener(listener);
        }
      });
    }

    return result;
  }

}
