import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * <h1>Class for image loading</h1> Loads images packed together in one resource
 * file, optionally through a preload buffer.
 * 
 */
public class ImageBank
{

	/** current image */
	public Image image;

	/** Resource file path */
	private String resourcePath;

	private String imageName = "";

	/** Information about all images from resource file */
	private ResourceEntry[] entries;

	/** Preload array: this array will store a block of resource file */
	private byte[] preloadBuffer;

	private byte[] fileData;

	/** Size of preloadBuffer */
	private int preloadSize;

	/**
	 * Offset of block data stored in preloadBuffer relative to resource file beginning
	 */
	private int preloadOffset;

	/** Indicates if preloading mechanism is active */
	private boolean preloaded;

	/**
	 * Constructor for ImageBank class
	 * 
	 * @param resourcepath
	 *        access path to resource file
	 */
	public ImageBank(String resourcepath)
	{
		// Read information about images in resource file
		readIndex(resourcepath);
	}

	/**
	 * Fetches particular image from resource file <br>
	 * <b>Example: </b>
	 * 
	 * <pre>
	 * images.loadImage (&quot;/sky.png&quot;)
	 * </pre>
	 * 
	 * @param imagename
	 *        filename of requested image
	 * @return requested or null, in case of error
	 * @see #setPreloadSize(int)
	 */
	public Image loadImage(String imagename)
	{

		int n = -1;

		// Find filename in resource file
		imageName = imagename;
		// The first entry whose name matches exactly wins.
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].name.equals(imagename))
			{
				n = i;
				break;
			}
		}
		// Cleared first so a failed load leaves both image and getImage() null.
		image = null;
		fileData = null;

		// In case of invalid filename return null
		if (n == -1)
		{
			System.out.println("There is no image with name '" + imagename + "'");
			return null;
		}

		// Read image data from resource file and create Image object

		try
		{

			fileData = new byte[entries[n].length];

			// Only entries no larger than the buffer go through the preload path; larger ones are
			// streamed from the file.
			if (preloaded && fileData.length <= preloadSize)
			{

				// Refill unless the entry starts after the window start and ends before the window
				// end; a refill moves the window to the entry's offset. Example: a 1024-byte
				// window at 2000 and a 500-byte entry at 2100 ending at 2600, copied from buffer
				// index 100.
				if ((entries[n].offset <= preloadOffset) || (entries[n].offset + fileData.length >= preloadOffset + preloadSize))
				{
					fillPreload(entries[n].offset); // Preload resource file
				}

				// Copy image data out of the preload buffer
				System.arraycopy(preloadBuffer, entries[n].offset - preloadOffset, fileData, 0, fileData.length);
			}
			else
			{

				InputStream is = getClass().getResourceAsStream(resourcePath);

				if (is == null)
				{
					// Error handling
					System.out.println("Resource file '" + resourcePath + "' not found");
				}
				else
				{
					int count = 1;
					int bytes = 0;

					is.skip(entries[n].offset);

					// read() may return fewer bytes than asked, so loop until the array is full or
					// the stream ends.
					while (count > 0)
					{
						count = is.read(fileData, bytes, fileData.length - bytes);
						bytes += count;
						if (count == -1 | bytes >= fileData.length)
						{
							break;
						}
					}

					is.close(); // Close file stream
				}
			}

			image = Image.createImage(fileData, 0, fileData.length);

		}
		catch (Exception e)
		{
			// Error handling
			System.out.println("Exception during image load. Error message is '" + e);
		}

		// At the end return loaded image
		return image;
	}

	/**
	 * Returns the image assigned by the last call of loadImage
	 * 
	 * @return current image
	 */
	public Image getImage()
	{
		return image;
	}

	/**
	 * Private method, called automatically during ImageBank class object
	 * construction This method is responsible for reading information (filename, size
	 * and offset) for particular images stored in resorce file.
	 * 
	 * @param resourcepath
	 *        access path to resource file
	 */
	private void readIndex(String resourcepath)
	{

		resourcePath = resourcepath;

		// Load information about filenames, offsets and sizes
		try
		{

			// Index layout, big-endian via DataInputStream: a short entry count, then per entry a
			// byte name length, the name bytes, an int offset and an int length.
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(resourcepath));

			if (dis == null)
			{
				// Error handling
				System.out.println("Resource file '" + resourcepath + "' not found");
			}
			else
			{
				// Read number of entries in resource file
				short count = dis.readShort();
				// Name lengths come from a signed byte, so a name over 127 bytes gives a negative
				// size and ends the index read in the catch.
				byte[] bytearray;
				entries = new ResourceEntry[count];

				int n = 1;
				int bytes = 0;

				// Read informations about all images stored in resource file
				for (int i = 0; i < count; i++)
				{

					// Read filename
					bytearray = new byte[dis.readByte()];
					bytes = 0;
					n = 1;
					while (n > 0)
					{
						n = dis.read(bytearray, bytes, bytearray.length - bytes);
						bytes += n;
						if ((n == -1) | (bytes >= bytearray.length))
						{
							break;
						}
					}

					entries[i] = new ResourceEntry();
					// Bytes are decoded with the platform default charset.
					entries[i].name = new String(bytearray);

					// Read information about image offset and size
					entries[i].offset = dis.readInt();
					entries[i].length = dis.readInt();
				}

				dis.close(); // Close file stream
			}

		}
		catch (Exception e)
		{
			// Error handling
			System.out.println("Exception during resource file load. Error message is '" + e);
		}
	}

	/**
	 * This method turns on image preloading mechanism. With preloading mechanism
	 * enabled, during loading image from resource file, the block of file will be
	 * loaded to memory. If size of preloadsize is enough to store next image data, no
	 * file operations are provided, instead data is fetched from preloadBuffer.<br>
	 * <i>Note:</i> Preloading causes increase in memory utilization.<br>
	 * <b>Example:</b>
	 * 
	 * <pre>
	 * images.setPreloadSize (1024)
	 * </pre>
	 * 
	 * @param size
	 *        size of block loaded into memory
	 * @see #loadImage(String)
	 */
	public void setPreloadSize(int size)
	{
		preloaded = true;
		preloadSize = size;
		preloadBuffer = new byte[preloadSize];
		// Starting the window at -size makes every entry end at or past the window end, so the
		// first load always fills the buffer.
		preloadOffset = -size;
	}

	/**
	 * Fills the buffer from offset; near the end of the file the tail keeps bytes from the
	 * previous fill.
	 */
	private void fillPreload(int offset)
	{
		try
		{
			InputStream is = getClass().getResourceAsStream(resourcePath);

			preloadOffset = offset;

			// load data to preloadBuffer
			is.skip(offset);

			int size = preloadSize;
			int count = 1;
			int bytes = 0;
			while (count > 0)
			{
				count = is.read(preloadBuffer, bytes, preloadBuffer.length - bytes);
				bytes += count;
				if ((count == -1) | (bytes >= preloadBuffer.length))
				{
					break;
				}
			}

			is.close(); // close file stream
		}
		catch (Exception e)
		{
			System.out.println("Exception during file preload");
		}
	}

}
