/*
 * Loads a binary sprite animation into three int tables, steps through it over time, and draws
 * each frame as texture rectangles that may be mirrored or rotated. The constructor shares one
 * Texture per image path through a static cache, and load parses the data file. The current
 * sequence picks a frameTable row; the current frame's entry in that row picks a sequenceTable row
 * listing the parts to draw, and each part names a regionTable rectangle. update or tick advances
 * the frame, setSequence and setFrame restart its timing, and draw does nothing until a load has
 * completed.
 */
package app.core;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public class SpriteAnimation
{
   private String name;
   private String path;

   private int frameCount;
   private int sequenceCount;
   private int regionCount;
   /**
    * One row per texture rectangle: x, y, width and height within the stored texture region.
    */
   private int[][] regionTable;
   /**
    * One row per frame layout: [0] row length, [1] to [3] three block counts, [4] to [7] four ints
    * kept as read, then [1] quads of region index, x offset, y offset and orientation for the
    * parts draw renders, then [2] quads read by getRegionX and getRegionY, then [3] int pairs.
    */
   private int[][] sequenceTable;
   /**
    * One row per animation: [0] row length, [1] entry count, [2] 1 if paired, [3] transform flags
    * for the whole row, then from [4] one entry per frame holding a sequenceTable index, followed
    * by a duration when paired.
    */
   private int[][] frameTable;

   /**
    * Indexes frameTable, not sequenceTable; setSequence bounds it by frameCount.
    */
   private int sequence;
   private int frame;
   /**
    * Cleared whenever the frame changes, so the next update takes its own call time as the new
    * start.
    */
   private boolean timerStarted;
   private long lastUpdateTime;
   private int frameDelay;

   private com.badlogic.gdx.graphics.g2d.TextureRegion texture;

   /**
    * Set only at the end of load; draw checks it, but the getters do not.
    */
   private boolean loaded;
   private boolean paused;

   /**
    * Added to every value that getRegionX and getRegionY return.
    */
   private int offsetX;
   private int offsetY;
   /**
    * Subtracted from the position passed to draw before any part is placed.
    */
   private int originX;
   private int originY;

   // resulting part orientation when a part orientation (row) is combined with a frame transform (column)
   public final static int[][] orientationMap = {	{0, 1, 2, 3, 4, 5, 6, 7}, {1, 0, 3, 2, 5, 4, 7, 6}, {2, 3, 0, 1, 6, 7, 4, 5},
   		{3, 2, 1, 0, 7, 6, 5, 4}, {4, 6, 5, 7, 0, 2, 1, 3}, {5, 7, 4, 6, 1, 3, 0, 2}, {6, 4, 7, 5, 2, 0, 3, 1}, {7, 5, 6, 4, 3, 1, 2, 0} };
   public final static int[][] cornerMap = { {6, 5, 2, 1}, {7, 4, 3, 0}, {4, 7, 0, 3}, {5, 6, 1, 2}, {1, 2, 5, 6}, {0, 3, 4, 7}, {3, 0, 7, 4}, {2, 1, 6, 5} };

   // textures shared by all animations, keyed by texture path
   private static Hashtable<String, com.badlogic.gdx.graphics.Texture> animationCache = new Hashtable<String, com.badlogic.gdx.graphics.Texture>();

   /**
    * The name argument is the data file that load opens, while path names the image. A Texture is
    * created only for a path not yet cached, so animations built from the same image share one
    * Texture, which is wrapped whole as the region load stores.
    */
   public SpriteAnimation(String name, String path)
   {
      this.name = name;
      this.path = path;

      com.badlogic.gdx.graphics.Texture region = animationCache.get(path);
      if (region == null)
      {
         region = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal(path));
         animationCache.put(path, region);
      }

      load(name, new com.badlogic.gdx.graphics.g2d.TextureRegion(region));
   }

   /**
    * Disposes every cached Texture, freeing it for all animations built from it at once.
    */
   public static void updateAll()
   {
      for (Map.Entry<String, com.badlogic.gdx.graphics.Texture> entry : animationCache.entrySet())
         entry.getValue().dispose();
   }

   /**
    * Reads the given second-block entry of the current frame's sequenceTable row through
    * getRegionX.
    */
   public int getPartX(int index)
   {
      return getRegionX(getFrameIndex(), index);
   }

   /**
    * Advances by at most one frame per call, and does nothing while paused. Paired rows wait the
    * current entry's own duration; other rows wait frameDelay. Because nextFrame clears
    * timerStarted, the following call restarts the clock, so each wait counts from the first
    * update after the advance: with duration 100 and an advance at 250, a call at 266 restarts the
    * clock, one at 360 still waits, and one at 370 advances.
    */
   public void update(long time)
   {
      if (isActive() == false)
         return;

      if (isPaired())
      {
         if (timerStarted == false)
         {
            timerStarted = true;
            lastUpdateTime = time;
         }

         int delay = getFrameDuration();
         if ((time - lastUpdateTime) < delay)
            return;
      }
      else
      {
         if (timerStarted == false)
         {
            timerStarted = true;
            lastUpdateTime = time;
         }

         if ((time - lastUpdateTime) < frameDelay)
            return;
      }

      nextFrame();
      lastUpdateTime = time;
   }

   /**
    * Draws the current frame with the origin subtracted from the anchor. Frame flags of 0 place
    * parts by their scaled offsets; any other flag value reflects or swaps the layout about the
    * anchor and combines each part's orientation with the flags.
    */
   public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y, float scale)
   {
      if (batch == null)
         throw new NullPointerException();

      if (loaded == false)
         return;

      x -= originX;
      y -= originY;

      int inverse = getFrameFlags();
      if (inverse == 0)
      {
         int frameIndex = getFrameIndex();
         int partCount = sequenceTable[frameIndex][1];
         // The parts drawn are the first block of the row, four ints each from index 8; with [1] =
         // 2 they sit at 8 to 11 and 12 to 15.
         int index = 8;
         for (int i = 0; i < partCount; i++)
         {
            int regionIndex = sequenceTable[frameIndex][index + 0];
            int orientation = sequenceTable[frameIndex][index + 3];

            int regionX = regionTable[regionIndex][0];
            int regionY = regionTable[regionIndex][1];
            int regionWidth = regionTable[regionIndex][2];
            int regionHeight = regionTable[regionIndex][3];

            // y grows upward and the batch places the bottom-left corner, so the scaled height is
            // subtracted as well: anchor 100,200, offsets 10,5, height 16 and scale 2 give x 120
            // and y 200 - 10 - 32 = 158.
            int partX = (int)(sequenceTable[frameIndex][index + 1] * scale + x);
            int partY = (int)(y - sequenceTable[frameIndex][index + 2] * scale - regionHeight * scale);

            boolean flip = (orientation & 0x00000004) != 0;

            drawPart(batch, texture, regionX, regionY, regionWidth, regionHeight,
               orientation, partX, partY, scale);

            index += 4;
         }
      }
      else
      {
         int frameIndex = getFrameIndex();
         int partCount = sequenceTable[frameIndex][1];
         int index = 8;
         for (int i = 0; i < partCount; i++)
         {
            int regionIndex = sequenceTable[frameIndex][index + 0];
            int orientation = sequenceTable[frameIndex][index + 3];

            int regionX = regionTable[regionIndex][0];
            int regionY = regionTable[regionIndex][1];
            int regionWidth = regionTable[regionIndex][2];
            int regionHeight = regionTable[regionIndex][3];

            float partX = x + sequenceTable[frameIndex][index + 1];
            float partY = y - sequenceTable[frameIndex][index + 2] - regionHeight;

            // width and height of the part as it appears after its own rotation
            int regionWidth2;
            int regionHeight2;
            // Orientations with bit 4 set (4 to 7) swap width and height, matching drawPart, which
            // turns those by 90 or 270 degrees.
            if ((orientation & 0x00000004) == 0)
            {
               regionWidth2 = regionWidth;
               regionHeight2 = regionHeight;
            }
            else
            {
               regionWidth2 = regionHeight;
               regionHeight2 = regionWidth;
            }

            // dx is minus the part's x offset, and dy is its y offset plus the region height, both
            // measured from the anchor.
            float dx = x - partX;
            float dy = y - partY;

            // Row is the part's own orientation and column is the frame flags, so both must be 0
            // to 7 or the lookup throws; part 1 under flags 2 becomes 3.
            orientation = orientationMap[orientation][inverse];

            // Each case reflects the part about the anchor: with flags 2 and an unturned part of
            // width 16 at x offset 10, dx is -10 and partX becomes x - (16 + 10) = x - 26, so the
            // mirror image lies to the left. Cases 4 to 7 also swap the axes, taking x from dy and
            // y from dx.
            switch (inverse)
            {
               case 1:
                  partY = y - (regionHeight2 - dy);
                  break;
               case 2:
                  partX = x - (regionWidth2 - dx);
                  break;
               case 3:
                  partX = x - (regionWidth2 - dx);
                  partY = y - (regionHeight2 - dy);
                  break;
               case 4:
                  partX = x - dy;
                  partY = y - dx;
                  break;
               case 5:
                  partX = x - (regionHeight2 - dy);
                  partY = y - dx;
                  break;
               case 6:
                  partX = x - dy;
                  partY = y - (regionWidth2 - dx);
                  break;
               case 7:
                  partX = x - (regionHeight2 - dy);
                  partY = y - (regionWidth2 - dx);
                  break;
               default:
                  break;
            }

            boolean flip = (orientation & 0x00000004) != 0;

            drawPart(batch, texture, regionX, regionY, regionWidth, regionHeight,
               orientation, partX, partY, scale);

            index += 4;
         }
      }
   }

   /**
    * Draws one rectangle of the texture at x, y in one of eight orientations. Value 0, or any
    * value outside 1 to 7, draws it plainly at its scaled size. The others turn about the corner
    * at 0,0, mirror with a negative scaleX, and then shift x and y by the scaled width or height
    * to offset the turn; orientation 2 would extend leftward from x after mirroring, so x first
    * moves right by the width.
    */
   public void drawPart(com.badlogic.gdx.graphics.g2d.Batch batch, com.badlogic.gdx.graphics.g2d.TextureRegion region, int regionX,
      int regionY, int regionWidth, int regionHeight, int orientation, float x, float y, float scale)
   {
      // A new region is cut on each call, with coordinates relative to the passed region.
      com.badlogic.gdx.graphics.g2d.TextureRegion partRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(region, regionX, regionY, regionWidth, regionHeight);

      float width = regionWidth * scale;
      float height = regionHeight * scale;

      float scaleX;
      float scaleY;
      float angle;

      switch (orientation)
      {
         case 1:
            y += height; scaleX = -scale; scaleY = scale; angle = 180;
            break;

         case 2:
            x += width; scaleX = -scale; scaleY = scale; angle = 0f;
            break;

         case 3:
            x += width; y += height; scaleX = scale; scaleY = scale; angle = 180;
            break;

         case 4:
            x += height; y += height; scaleX = -scale; scaleY = scale; angle = 90f;
            break;

         case 5:
            y += height; scaleX = scale; scaleY = scale; angle = 270f;
            break;

         case 6:
            x += height; y += height - width; scaleX = scale; scaleY = scale; angle = 90f;
            break;

         case 7:
            y += height - width; scaleX = -scale; scaleY = scale; angle = 270f;
            break;

         default:
            batch.draw(partRegion, x, y, width, height);
            return;
      }

      // The width and height passed here are unscaled because scaleX and scaleY already apply the
      // scale.
      batch.draw(partRegion, x, y, 0.0f, 0.0f, regionWidth, regionHeight,
         scaleX, scaleY, angle);
   }

   public void setTexture(com.badlogic.gdx.graphics.g2d.TextureRegion texture)
   {
      this.texture = texture;
   }

   /**
    * Parses the whole file at path into the three tables, with ints read big-endian as
    * DataInputStream reads them. The file must start with the expected magic int, then the
    * expected version byte, then a byte with bit 0 set. Any exception, including a file that ends
    * early, is caught and printed, so a failed load leaves loaded as it was and the tables may be
    * partly filled.
    */
   public void load(String path, com.badlogic.gdx.graphics.g2d.TextureRegion texture)
   {
      try
      {
         InputStream input = com.badlogic.gdx.Gdx.files.internal(path).read();
         DataInputStream data = new DataInputStream(input);

         int magic = data.readInt();
         if (magic != 0x53505258)
            throw new Exception("invalid SpriteX format\n");

         byte version = data.readByte();
         if (version != 0x0000021)
            throw new Exception("version no matching\n");

         byte pad = data.readByte();
         if ((pad & 0x01) != 0x01)
            throw new Exception("byte sequence error\n");

         regionCount = data.readInt();
         regionTable = new int[regionCount][4];
         for (int i = 0; i < regionCount; i++)
         {
            regionTable[i][0] = data.readInt();
            regionTable[i][1] = data.readInt();
            regionTable[i][2] = data.readInt();
            regionTable[i][3] = data.readInt();
         }

         sequenceCount = data.readInt();
         sequenceTable = new int[sequenceCount][];
         for (int i = 0; i < sequenceCount; i++)
         {
            // This local count shadows the field regionCount; it is the number of parts that draw
            // renders for this row.
            int regionCount = data.readInt();
            int partCount = data.readInt();
            int pointCount = data.readInt();

            // Eight header ints, plus four per entry in the first two blocks and two per point:
            // counts of 2, 1 and 3 give 8 + 8 + 4 + 6 = 26.
            int length = 2 * 4 + regionCount * 4 + partCount * 4 + pointCount * 2;
            sequenceTable[i] = new int[length];
            sequenceTable[i][0] = length;
            sequenceTable[i][1] = regionCount;
            sequenceTable[i][2] = partCount;
            sequenceTable[i][3] = pointCount;

            sequenceTable[i][4] = data.readInt();
            sequenceTable[i][5] = data.readInt();
            sequenceTable[i][6] = data.readInt();
            sequenceTable[i][7] = data.readInt();

            int index = 8;
            for (int j = 0; j < regionCount; j++)
            {
               sequenceTable[i][index + 0] = data.readInt();
               sequenceTable[i][index + 1] = data.readInt();
               sequenceTable[i][index + 2] = data.readInt();
               sequenceTable[i][index + 3] = data.readInt();
               index += 4;
            }

            for (int j = 0; j < partCount; j++)
            {
               sequenceTable[i][index + 0] = data.readInt();
               sequenceTable[i][index + 1] = data.readInt();
               sequenceTable[i][index + 2] = data.readInt();
               sequenceTable[i][index + 3] = data.readInt();
               index += 4;
            }

            for (int j = 0; j < pointCount; j++)
            {
               sequenceTable[i][index + 0] = data.readInt();
               sequenceTable[i][index + 1] = data.readInt();
               index += 2;
            }
         }

         frameCount = data.readInt();
         frameTable = new int[frameCount][];
         for (int i = 0; i < frameCount; i++)
         {
            int count = data.readInt();
            // Only the value 1 means paired; any other value is stored as read and treated as
            // unpaired.
            byte paired = data.readByte();

            // paired entries hold a frame index followed by its duration
            int length = count;
            if (paired == 1)
               length *= 2;

            // Four header ints come before the entries, so 3 paired entries give 3 * 2 + 4 = 10.
            length += 4;

            frameTable[i] = new int[length];
            frameTable[i][0] = length;
            frameTable[i][1] = count;
            frameTable[i][2] = paired;

            // Transform flags shared by every frame of this row, returned by getFrameFlags and
            // used by draw.
            frameTable[i][3] = data.readInt();

            int index = 4;
            if (paired == 1)
            {
               for (int j = 0; j < frameTable[i][1]; j++)
               {
                  frameTable[i][index] = data.readInt();
                  frameTable[i][index + 1] = data.readInt();
                  index += 2;
               }
            }
            else
            {
               for (int j = 0; j < frameTable[i][1]; j++)
               {
                  frameTable[i][index] = data.readInt();
                  index ++;
               }
            }
         }

         setTexture(texture);
         loaded = true;

         input.close();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Returns one region per drawn part of any row and frame, in part order, with no position or
    * orientation applied. Only the arrays' own bounds limit the arguments.
    */
   public com.badlogic.gdx.graphics.g2d.TextureRegion[] getFrameRegions(int sequence, int frame)
   {
      // Starts as 1 for paired rows, so that entries are read two ints apart, and is then reused
      // as the part cursor from 8.
      int index = frameTable[sequence][2] == 1 ? 1 : 0;

      int sequenceIndex = frameTable[sequence][4 + frame * (1 + index)];
      int partCount = sequenceTable[sequenceIndex][1];
      com.badlogic.gdx.graphics.g2d.TextureRegion[] list = new com.badlogic.gdx.graphics.g2d.TextureRegion[partCount];

      index = 8;
      for (int i = 0; i < partCount; i++)
      {
         int regionIndex = sequenceTable[sequenceIndex][index + 0];
         int regionX = regionTable[regionIndex][0];
         int regionY = regionTable[regionIndex][1];
         int regionWidth = regionTable[regionIndex][2];
         int regionHeight = regionTable[regionIndex][3];
         list[i] = new com.badlogic.gdx.graphics.g2d.TextureRegion(texture, regionX, regionY, regionWidth, regionHeight);
         index += 4;
      }

      return list;
   }

   public int getSequence()
   {
      return sequence;
   }

   public int getPartY(int index)
   {
      return getRegionY(getFrameIndex(), index);
   }

   /**
    * The sequence argument is a sequenceTable row. The second block starts after the eight header
    * ints and the [1] drawn-part quads: with [1] = 2 it starts at 16, so index 1 reads [20]. index
    * is checked against [2].
    */
   public int getRegionX(int sequence, int index)
   {
      if ((index < 0) || (index >= sequenceTable[sequence][2]))
         throw new ArrayIndexOutOfBoundsException();

      return sequenceTable[sequence][sequenceTable[sequence][1] * 4 + 8 + index * 4 + 0] + offsetX;
   }

   /**
    * Counts the second-block entries ([2]) that getPartX and getPartY accept, not the parts draw
    * renders ([1]).
    */
   public int getPartCount()
   {
      return sequenceTable[getFrameIndex()][2];
   }

   public int getRegionY(int sequence, int index)
   {
      if ((index < 0) || (index >= sequenceTable[sequence][2]))
         throw new ArrayIndexOutOfBoundsException();

      return sequenceTable[sequence][sequenceTable[sequence][1] * 4 + 8 + index * 4 + 1] + offsetY;
   }

   /**
    * Asking for the current row does nothing, so its frame and timer continue; another row is
    * checked against frameCount and starts at frame 0 with the timer restarted.
    */
   public void setSequence(int sequence)
   {
      if (sequence == this.sequence)
         return;

      if ((sequence < 0) || (sequence >= frameCount))
         throw new IndexOutOfBoundsException();

      this.sequence = sequence;
      this.frame = 0;

      this.timerStarted = false;
   }

   /**
    * Reads the int after the current entry, which only paired rows hold, so update calls this only
    * for them; frame 2 reads [4 + 4 + 1] = [9].
    */
   public int getFrameDuration()
   {
      return frameTable[sequence][4 + frame * 2 + 1];
   }

   public void setFrame(int frame)
   {
      if ((frame < 0) || (frame >= getFrameTotal()))
         throw new IndexOutOfBoundsException();

      this.frame = frame;
      this.timerStarted = false;
   }

   public int getFrame()
   {
      return frame;
   }

   public String getPath()
   {
      return path;
   }

   /**
    * Entries are one int apart, or two when paired, so frame 2 reads [6] in an unpaired row and
    * [8] in a paired one.
    */
   public int getFrameIndex()
   {
      int index = isPaired() ? 1 : 0;
      return frameTable[sequence][4 + frame * (1 + index)];
   }

   public int getFrameTotal()
   {
      return frameTable[sequence][1];
   }

   public String getName()
   {
      return name;
   }

   public int getFrameFlags()
   {
      return frameTable[sequence][3];
   }

   public boolean isPaired()
   {
      return frameTable[sequence][2] == 1;
   }

   public boolean isActive()
   {
      return (paused == false);
   }

   /**
    * Wraps to 0 after the last entry, so frame 2 of 3 becomes 0; a row with no entries stays at 0
    * instead of dividing by zero.
    */
   public void nextFrame()
   {
      int total = getFrameTotal();
      if (total == 0)
         this.frame = 0;
      else
         this.frame = (frame + 1) % total;

      this.timerStarted = false;
   }

   /**
    * Passes the wall-clock time in milliseconds, so paired durations and frameDelay act as
    * milliseconds here.
    */
   public void tick()
   {
      if (isActive() == false)
         return;

      update(System.currentTimeMillis());
   }
}
