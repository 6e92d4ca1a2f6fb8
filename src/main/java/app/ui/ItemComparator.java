/*
 * A raw Comparator that casts both arguments to BusinessCategory, where every comparison throws
 * UnsupportedOperationException.
 */
package app.ui;

import java.util.Comparator;

public class ItemComparator implements Comparator
{

  public int compareItems(BusinessCategory o1, BusinessCategory o2)
  {
    throw new UnsupportedOperationException(
            "Not supported yet.");
  }

  @Override
  public int compare(Object o1, Object o2)
  {
    return compareItems((BusinessCategory) o1, (BusinessCategory) o2);
  }

}
