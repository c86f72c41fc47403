/*
 * Mutable holder for a named, numbered page window. The constructor stores count, size, offset and
 * limit as given, with no validation and no derived values.
 */
package app.paging;

public class PageWindow
{
	public String name;
	public int id;

	public int count;
	public int size;
	public int offset;
	public int limit;

	public PageWindow (String name, int id, int count, int size, int offset, int limit)
	{
		this.name = name;
		this.id = id;
		this.count = count;
		this.size = size;
		this.offset = offset;
		this.limit = limit;
	}

	public int getCount ()
	{
		return count;
	}

	public int getLimit ()
	{
		return limit;
	}

	public int getOffset ()
	{
		return offset;
	}

	public int getSize ()
	{
		return size;
	}

	public String getName ()
	{
		return name;
	}

	public int getId ()
	{
		return id;
	}
}
