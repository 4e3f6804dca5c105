/*
 * Reads a text sprite description from a classpath resource and builds Animation objects in four
 * stages that must appear in file order. IMAGE lines register PathImage entries by hex id, a
 * MODULES block cuts Sprite rectangles from those images, FRAME blocks place sprites at offsets
 * with flip flags into Frames, and ANIM blocks chain frames with times into Animations. Each stage
 * looks up its inputs in the tables filled by the earlier stage as it parses, so a key that is not
 * yet defined gives a null to the constructor. load publishes the collected animations in its
 * finally block, so a parse error keeps the blocks finished before it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public final class ResourceParser {

    /**
     * One entry per ANIM block in file order, so an index here is the block's position in the
     * file; each load replaces the array.
     */
    public Animation[] animations;

    public final void load(String path) {
        InputStreamReader reader = new InputStreamReader(this.getClass().getResourceAsStream(path));

        Hashtable images = new Hashtable();
        Hashtable sprites = new Hashtable();
        Hashtable frames = new Hashtable();
        Vector animList = new Vector();

        try {
            String line;

            readLoop:
            while ((line = readLine(reader)) != null) {
                if (line.indexOf("IMAGE 0x") != -1) {
                    String[] tokens = split(line, " ");
                    // The id is the hex number that follows the first three characters of the
                    // second token.
                    int id = Integer.parseInt(tokens[1].substring(3), 16);
                    String imagePath = tokens[2];
                    int dot = imagePath.indexOf(".png");
                    int start;
                    // cut off the directory part of the path
                    for (start = dot; start > 0; start--) {
                        if (imagePath.charAt(start) == '\\') {
                            start++;
                            break;
                        }
                    }
                    // Walks back from ".png" to the last backslash before it: gfx\tree.png gives
                    // tree.png, and a path with no backslash keeps everything from index 0.
                    String filename = imagePath.substring(start, dot + 4);
                    // The fifth token, after its two-character prefix, is read as a hex
                    // transparent colour.
                    int transparentColor = Integer.parseInt(tokens[4].substring(2), 16);
                    PathImage imgObj = new PathImage(id, filename, transparentColor);
                    images.put(new Integer(id), imgObj);
                    continue;
                }
                if (line.indexOf("MODULES") != -1) {
                    while (true) {
                        line = readLine(reader);
                        // Module lines carry the key, then image id, x, y, width and height as
                        // decimals in tokens 3 to 7; token 2 is not read.
                        if (line.indexOf("MD 0x1") != -1) {
                            String[] tokens = split(line, " ");
                            String key = tokens[1];
                            int imageId = Integer.parseInt(tokens[3]);
                            int x = Integer.parseInt(tokens[4]);
                            int y = Integer.parseInt(tokens[5]);
                            int width = Integer.parseInt(tokens[6]);
                            int height = Integer.parseInt(tokens[7]);
                            Sprite sprite = new Sprite(null, (PathImage) images.get(new Integer(imageId)), x, y, width, height);
                            sprites.put(key, sprite);
                            continue;
                        }
                        if (line.indexOf("}") != -1) {
                            // Images are needed only to build sprites, so the table is emptied
                            // here; a later MODULES block sees only images declared after this
                            // point.
                            images.clear();
                            continue readLoop;
                        }
                    }
                }
                if (line.indexOf("FRAME") != -1) {
                    String frameName = null;
                    Vector spriteList = new Vector();
                    while (true) {
                        line = readLine(reader);
                        // The whole trimmed id line becomes the frame's key, which AF lines must
                        // name in tokens[1].
                        if (line.indexOf("0x2") != -1) {
                            frameName = line;
                            continue;
                        }
                        if (line.indexOf("FM 0x1") != -1) {
                            String[] tokens = split(line, " ");
                            String spriteKey = tokens[1];
                            int x = Integer.parseInt(tokens[2]);
                            int y = Integer.parseInt(tokens[3]);
                            int flip = 0;
                            // Flags after the coordinates combine as bits: FLIP_X 1, FLIP_Y 2,
                            // ROT_90 4, so FLIP_X FLIP_Y gives 3.
                            for (int i = 4; i < tokens.length; ++i) {
                                if (tokens[i].indexOf("FLIP_X") != -1) {
                                    flip |= 1;
                                } else if (tokens[i].indexOf("FLIP_Y") != -1) {
                                    flip |= 2;
                                } else if (tokens[i].indexOf("ROT_90") != -1) {
                                    flip |= 4;
                                }
                            }
                            spriteList.addElement(new FlippableSprite((Sprite) sprites.get(spriteKey), x, y, flip));
                            continue;
                        }
                        if (line.indexOf("}") != -1) {
                            FlippableSprite[] spritesArray = new FlippableSprite[spriteList.size()];
                            // The copy runs from the last index down, but each element keeps its
                            // own index, so the array order matches file order.
                            for (int i = spritesArray.length; --i >= 0; ) {
                                spritesArray[i] = (FlippableSprite) spriteList.elementAt(i);
                            }
                            frames.put(frameName, new Frames(null, spritesArray));
                            continue readLoop;
                        }
                    }
                }
                if (line.indexOf("ANIM") != -1) {
                    Vector frameList = new Vector();
                    while (true) {
                        line = readLine(reader);
                        // the animation id line is skipped
                        if (line.indexOf("0x3") == -1) {
                            if (line.indexOf("AF 0x2") != -1) {
                                String[] tokens = split(line, " ");
                                String frameKey = tokens[1];
                                // AF lines carry the frame key, display time, x and y, then the
                                // same flip bits as FM lines from token 5.
                                int time = Integer.parseInt(tokens[2]);
                                int x = Integer.parseInt(tokens[3]);
                                int y = Integer.parseInt(tokens[4]);
                                int flip = 0;
                                for (int i = 5; i < tokens.length; ++i) {
                                    if (tokens[i].indexOf("FLIP_X") != -1) {
                                        flip |= 1;
                                    } else if (tokens[i].indexOf("FLIP_Y") != -1) {
                                        flip |= 2;
                                    } else if (tokens[i].indexOf("ROT_90") != -1) {
                                        flip |= 4;
                                    }
                                }
                                frameList.addElement(new AnimationFrame((Frames) frames.get(frameKey), time, x, y, flip));
                                continue;
                            }
                            if (line.indexOf("}") != -1) {
                                AnimationFrame[] animFrames = new AnimationFrame[frameList.size()];
                                for (int i = animFrames.length; --i >= 0; ) {
                                    animFrames[i] = (AnimationFrame) frameList.elementAt(i);
                                }
                                animList.addElement(new Animation(null, animFrames));
                                // Leaving the inner loop returns to the outer while, which reads
                                // the next line, the same as continue readLoop.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a malformed number or a block that runs to the end of input,
            // is printed and parsing stops; the finally block still publishes the animations
            // finished so far.
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the finished Animation objects are kept; the sprite and frame lookup tables are
            // cleared.
            sprites.clear();
            frames.clear();
            int count = animList.size();
            this.animations = new Animation[count];
            for (int i = 0; i < count; ++i) {
                this.animations[i] = (Animation) animList.elementAt(i);
            }
            animList.removeAllElements();
        }
    }

    // Reads one line, dropping comments and carriage returns and turning tabs into spaces
    private static String readLine(InputStreamReader reader) throws IOException {
        int i;
        // null comes back only when the stream is already at its end, so a last line without a
        // newline is still returned.
        if ((i = reader.read()) == -1) {
            return null;
        }
        StringBuffer output = new StringBuffer();
        for (; i != -1 && i != '\n'; i = reader.read()) {
            if (i == '/') {
                int next;
                // A slash at the end of a line is kept and ends the line; if it stopped at \r, the
                // following \n comes back on the next call as an empty line, which matches no
                // keyword.
                if ((next = reader.read()) == -1 || next == '\n' || next == '\r') {
                    output.append((char) i);
                    break;
                }
                if (next == '/') {
                    // line comment: skip the rest of the line
                    while ((next = reader.read()) != -1 && next != '\n' && next != '\r') {
                    }
                    break;
                }
                if (next == '*') {
                    // block comment: skip to "*/" or the end of the line
                    next = reader.read();
                    while (next != -1 && next != '\n' && next != '\r' && ((next = reader.read()) != '*'
                            || (next = reader.read()) != -1 && next != '\n' && next != '\r' && next != '/')) {
                    }
                    // A comment left open ends the line with it.
                    if (next == '\n') {
                        break;
                    }
                } else {
                    // Any other character after a slash keeps both, so a/b stays a/b.
                    output.append((char) i).append((char) next);
                }
            } else if (i != '\r') {
                // Tab (9) becomes a space (32), so splitting on single spaces also separates
                // tab-delimited fields.
                if (i == 9) {
                    i = 32;
                }
                output.append((char) i);
            }
        }
        // trim drops leading indentation and the spaces left where comments were cut.
        return output.toString().trim();
    }

    /**
     * Splits at every occurrence of separator and keeps empty pieces: "a  b" split on one space
     * gives a, an empty string and b, and text without the separator yields a one-element array.
     */
    private static String[] split(String input, String separator) {
        int index = input.indexOf(separator);
        Vector parts = new Vector();
        while (index >= 0) {
            parts.addElement(input.substring(0, index));
            input = input.substring(index + separator.length());
            index = input.indexOf(separator);
        }
        parts.addElement(input);
        String[] output = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); ++i) {
                output[i] = (String) parts.elementAt(i);
            }
        }
        return output;
    }
}
