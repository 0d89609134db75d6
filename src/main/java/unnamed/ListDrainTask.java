/*
 * Hands a prepared list and its count to an ItemSink, then asks it to update, on whichever thread
 * runs this task.
 */
package unnamed;

import java.util.LinkedList;

final class ListDrainTask implements Runnable
{

	private Controller controller;

	public ListDrainTask(Controller controller, ItemSink sink, LinkedList items, int count)
	{
		this.controller = controller;
		this.sink = sink;
		this.items = items;
		this.count = count;
	}

	private final ItemSink sink;
	private final LinkedList items;
	private final int count;

	public final void run()
	{
		// Items and count are set before update, so update sees both new values.
		sink.setItems(items);
		sink.setCount(count);
		sink.update();
	}

}
