package unnamed;

import java.util.LinkedList;

/**
 * Receives the items and their count from ListDrainTask.
 */
interface ItemSink
{
	void setItems(LinkedList items);

	void setCount(int count);

	void update();
}
