/*
 * Shows a name as a label beside an edit button and lets the user change it through a TextPicker.
 * Button presses and label clicks both end in mouseClicked. That method gives the picker the
 * supplied validation strategy and passes accepted text to the subclass's updateName. setEnabled
 * switches both ways of editing on or off together.
 */
package com.ur.safety.workpiece.infrastructure;

import com.ur.resources.ViewImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.WidgetFactory;
import com.ur.swing.text.TextHolder;
import com.ur.swing.text.TextPicker;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.ArrayUtils;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

/**
 * Base class for text editor. Listens for actions from a button to edit the name, as well as for clicks within the
 * displayed name itself, and opens a {@link TextPicker} based editor for the text.
 */
public abstract class EditNameView extends MouseAdapter
{
  public static final String EDITNAME = "rename.EditNameView";
  private ValidationStrategy nameValidationStrategy;
  private final JButton editNameButton;
  private final JLabel innerLabel;
  public final JPanel panel;

  public EditNameView(WidgetFactory widgetFactory, ValidationStrategy nameValidationStrategy)
  {
    this.nameValidationStrategy = nameValidationStrategy;
    // Placeholder text is shown until setName is called.
    this.innerLabel = widgetFactory.createLabel("##rename##");
    // This listener lets a click on the name open the editor. setEnabled later removes it or adds
    // it back.
    innerLabel.addMouseListener(this);
    // Wraps the label's existing border in an empty 10-pixel left margin, which separates the text
    // from the button.
    innerLabel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0), innerLabel.getBorder()));
    this.editNameButton = widgetFactory.createButton(new AbstractActionDefinition() {
      {
        putValue(Action.SMALL_ICON, ViewImageResource.rename());
        putValue("Function", ActionDefinition.Function.INLINE_ACTION);
        putValue("InternalName", EDITNAME);
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
        // mouseClicked never reads its event, so passing null lets the button take the same path
        // as a label click.
        mouseClicked(null);
      }
    });

    this.panel = widgetFactory.horizontalPanel(editNameButton, innerLabel);
  }

  public void setName(String name)
  {
    this.innerLabel.setText(name);
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    TextPicker picker = new TextPicker(new TextHolder() {

      @Override
      public String getText()
      {
        return innerLabel.getText();
      }

      @Override
      public void setText(String text)
      {
        // Picker text goes only to the subclass. The label keeps its old text until setName is
        // called.
        updateName(text);
      }
    });

    picker.setValidationStrategy(nameValidationStrategy);

    // Screen y of the label's bottom edge: a label at y=200 with height 30 gives 230.
    // getLocationOnScreen needs the label to be showing.
    int position = innerLabel.getLocationOnScreen().y + innerLabel.getHeight();
    picker.showInputPanelAt(innerLabel, position);
  }

  protected abstract void updateName(String text);

  public void setEnabled(boolean enabled)
  {
    editNameButton.setEnabled(enabled);
    if (enabled)
    {
      // Keeps the listener registered at most once, so repeated setEnabled(true) calls don't make
      // one click open several pickers.
      if (!ArrayUtils.contains(this, innerLabel.getMouseListeners()))
      {
        innerLabel.addMouseListener(this);
      }
    }
    else
    {
      // Stops label clicks from opening the editor. The button was disabled above.
      innerLabel.removeMouseListener(this);
    }
  }
}
