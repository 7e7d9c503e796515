package zennodex.mobile.gostop.menu.entity;

/**
 * A width and height in virtual units (or pixels, for a loaded bitmap).
 */
public class Size
{
	public int width;
	public int height;

	public Size(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
