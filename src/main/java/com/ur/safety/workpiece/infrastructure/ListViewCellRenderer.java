package com.ur.safety.workpiece.infrastructure;

import com.ur.lang.PrimitiveUtils;
import com.ur.resources.ViewImageResource;
import com.ur.swing.WidgetFactory;
import com.ur.util.swing.ActionableListCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Renders list items such that renaming, deletion, and visibility toggling are possible via a single {@link JList}.
 * Each item shows its name, optionally a visibility icon, and an icon to delete the item. The visibility icon is
 * enabled when the item is visible. The deletion and visibility toggling icons are always organized in a straight
 * column for improved readability.
 * </p>
 * The JList also contains an item that, when selected, allows new elements to be added.
 */
public abstract class ListViewCellRenderer<T> extends JPanel implements ActionableListCellRenderer
{
  /**
   * YES adds the visibility column. With NO, only the delete column is shown.
   */
  public static enum ShowVisibilityToggle
  {
    YES, NO;
  }
  
  public static final Icon BLANK_ICON = ViewImageResource.safetyLimitModeDisabled();
  private final JLabel isVisible;
  private final JLabel name;
  private final JLabel deleteElement;

  private final Object addElement;
  private static final Border border = BorderFactory.createEmptyBorder(2, 5, 2, 5);

  /**
   * @param addElement placeholder object used to represent the item that is used to add a new element into the list
   * @param factory    used to generate labels
   */
  @Inject
  public ListViewCellRenderer(Object addElement, WidgetFactory factory, ShowVisibilityToggle showVisibilityToggle)
  {
    this.addElement = addElement;
    this.name = factory.createLabel("Dummy");
    this.isVisible = factory.createLabel(ViewImageResource.safetyBoundaryVisible());
    this.deleteElement = factory.createLabel(ViewImageResource.delete());

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    name.setBorder(border);
    isVisible.setBorder(border);
    deleteElement.setBorder(border);

    add(name);
    add(Box.createGlue()); // align left
    if (showVisibilityToggle == ShowVisibilityToggle.YES)
    {
      add(isVisible);
      add(Box.createHorizontalStrut(8));
    }
    add(deleteElement);
    add(Box.createHorizontalStrut(15));
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus)
  {
    // One panel renders every cell, so each branch must reset every label's text, icon and enabled
    // state left from the previous cell.
    if (addElement == value)
    {
      name.setText(getAddElementText());
      name.setIcon(ViewImageResource.gtkAdd());
      // Blank icons stand in the show and delete slots, so the add row offers neither action.
      isVisible.setIcon(BLANK_ICON);
      // Clears a disabled state left by a hidden element rendered before.
      isVisible.setEnabled(true);
      deleteElement.setIcon(BLANK_ICON);
    }
    else
    {
      try
      {
        @SuppressWarnings("unchecked")
        T boundary = (T) value;
        name.setText(getText(boundary));
        name.setIcon(null);
        isVisible.setIcon(ViewImageResource.safetyBoundaryVisible());
        isVisible.setEnabled(isVisible(boundary));
        deleteElement.setIcon(getDeleteOrReset(isSelected, boundary));
      }
      catch (ClassCastException cce)
      {
        throw new RuntimeException(new StringBuilder("Failed to cast: ").append(value).toString(), cce);
      }
    }

    // Set the color for the panel
    if (isSelected)
    {
      setBackground(UIManager.getColor("List.selectionBackground"));
    }
    else
    {
      // Set explicitly because the shared panel keeps the last background.
      setBackground(Color.white);
    }

    return this;
  }

  public Icon getDeleteOrReset(boolean isSelected, T boundary)
  {
    // The delete or reset icon shows only on a selected, deletable row while this panel is
    // enabled, matching ListView, which deletes only on an already selected row.
    return canDelete(boundary) && isSelected && isEnabled() ? (showDeleteIcon() ? ViewImageResource.delete() : ViewImageResource.refreshSmall()) : BLANK_ICON;
  }

  protected abstract String getText(T boundary);
  protected abstract boolean isVisible(T boundary);
  protected abstract boolean canDelete(T boundary);
  protected abstract String getAddElementText();
  
  public boolean showDeleteIcon()
  {
    return true;
  }

  @Override
  public Action getAction(Point point)
  {
    // Checked before the enabled test, so visibility can be toggled while editing is disabled.
    if (isButton(isVisible, point))
    {
      return Action.SHOW;
    }
    // This is the panel's own Component enabled state. When disabled, clicks on the delete column
    // act as SELECT.
    if (!isEnabled())
    {
      return Action.SELECT;
    }
    else if (isButton(deleteElement, point))
    {
      return Action.DELETE;
    }
    return Action.SELECT;
  }

  private boolean isButton(JLabel button, Point point)
  {
    Point buttonPoint = new Point();
    button.getLocation(buttonPoint);
    // Only x is compared, so the answer is the same for any row. The labels' positions come from
    // the panel's last layout.
    return PrimitiveUtils.isWithinRange(point.getX(), buttonPoint.getX(), buttonPoint.getX() + button.getWidth());
  }
}
