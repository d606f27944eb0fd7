package com.ur.safety.workpiece.infrastructure;

import com.ur.swing.WidgetFactory;
import com.ur.util.swing.ActionableListCellRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/** 
 *  See documentation for {@link ListViewCellRenderer}.
 */
public abstract class ListView<T> extends MouseAdapter
{
  public final static Object ADD_ELEMENT = new Object();
  private final DefaultListModel model;
  /**
   * -1 means no row is selected. This tracks the row a click was last acted on, so a second click
   * on the same row can be told from a first.
   */
  private int selectedIndex = -1;
  private boolean enabledForEdit;
  private ActionableListCellRenderer renderer;
  final JList list;
  
  public ListView(WidgetFactory widgetFactory, String name, ActionableListCellRenderer renderer)
  {
    this.renderer = renderer;
    this.list = widgetFactory.createList();
    list.setName(name);

    list.setCellRenderer(renderer);
    list.setModel(this.model = new DefaultListModel<>());
    list.addMouseListener(this);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  public void setAvailableElements(Iterable<T> planes)
  {
    model.removeAllElements();
    for (T each : planes)
    {
      model.addElement(each);
    }
    showAddOption();
    // Rebuilding the model may clear or move the JList selection, so the index is read back from
    // the list.
    selectedIndex = list.getSelectedIndex();
  }

  public void addElement(T element)
  {
    //we are inserting before the ADD_ELEMENT option
    model.insertElementAt(element, model.getSize() - 1);
    list.setSelectedIndex(model.getSize() - 2);
    selectedIndex = model.getSize() - 2;
    // Runs after the insert because canAddMore may now be false, which removes the add row.
    showAddOption();
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    // locationToIndex returns -1 on an empty list, so reading the model here would fail.
    if (model.isEmpty())
    {
      return;
    }

    // JList returns the closest cell, so a click below the last row maps to the last row, often
    // ADD_ELEMENT.
    int index = list.locationToIndex(e.getPoint());
    Object selection = list.getModel().getElementAt(index);

    if (selection == ADD_ELEMENT)
    {
      addElement();
    }
    else if (selectedIndex != index)
    {
      @SuppressWarnings("unchecked")
      T selectPlane = (T) selection;
      selectElement(selectPlane);
      selectedIndex = index;
      if (renderer.getAction(e.getPoint()) == ActionableListCellRenderer.Action.SHOW)
      {
        setVisible();
      }
    }
    else
    {
      @SuppressWarnings("unchecked")
      T selectElement = (T) selection;

      switch (renderer.getAction(e.getPoint()))
      {
        case SELECT:
          selectedIndex = index;
          selectElement(selectElement);
          break;
        case DELETE:
          removeElement();
          break;
        case SHOW:
          setVisible();
          break;
      }
    }
  }

  public void setSelectedElement(T selectElement)
  {
    // Becomes -1 if the element is not in the model.
    selectedIndex = model.indexOf(selectElement);
    list.setSelectedValue(selectElement, true);
  }

  public void setEnabled(boolean enabled)
  {
    this.enabledForEdit = enabled;
    showAddOption();
  }

  public boolean isEnabled()
  {
    return enabledForEdit;
  }

  /**
   *  Actions for when the {@link #ADD_ELEMENT} option is selected
   */
  protected abstract void addElement();

  /**
   *  Actions for when an element is selected and the {@link ActionableListCellRenderer.Action#DELETE} option is used
   */
  protected abstract void removeElement();

  /**
   *  Actions for when an element is selected and the {@link ActionableListCellRenderer.Action#SELECT} option is used
   */
  protected abstract void selectElement(T element);

  /**
   *  Actions for when an element is selected and the {@link ActionableListCellRenderer.Action#SHOW} option is used
   */
  protected abstract void setVisible();

  /**
   *  @return whether or not more elements can be added to the list
   */
  protected abstract boolean canAddMore();

  private void showAddOption()
  {
    if (enabledForEdit && canAddMore())
    {
      // Keeps a single add row however often this runs.
      if (!model.contains(ADD_ELEMENT))
      {
        model.addElement(ADD_ELEMENT);
      }
    }
    else
    {
      model.removeElement(ADD_ELEMENT);
    }
  }

  /**
   *  Whether or not the argument element is currently selected
   */
  public boolean isSelected(T plane)
  {
    // Compares by identity, not equals.
    if (list.getSelectedValue() == plane)
    {
      return true;
    }

    return false;
  }

}
