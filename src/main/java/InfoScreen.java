/*
 * Shows a titled, scrollable block of text on a full-screen canvas, and draws the two soft-key
 * labels itself in the bottom corners. A caller sets the title with setTitle, splits a message
 * into lines that fit the width with wrapText, binds commands to the soft keys with setCommand,
 * and then shows the screen. paint draws from scr_ptr downward and stores in last_line the index
 * of the first line that did not fit. keyPressed reads last_line to decide whether Down may
 * scroll, so scrolling depends on a paint having run first. Soft-key presses go to the listener
 * passed to the constructor.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoScreen extends FullCanvas {
    
    /**
     * text starts with five slots, and growLines adds five more whenever wrapText reaches the end
     * of the array.
     */
    String emptyMessage = "No Data ", title, text[] = {null, null, null, null, null};
    JumpingBall midlet;
    /**
     * scr_ptr is the index of the first visible line, last_line is one past the last line drawn by
     * the latest paint, and num_lines is the count filled in by wrapText.
     */
    int num_lines, scr_ptr, last_line, C_WIDTH, C_HEIGHT, spaceGap, padding = 6;
    int[] backgroundColor = {0, 0, 0},
            textColor = {255, 255, 255};
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * lineSpacing is the canvas height divided by 21, so a 208 px tall screen gives 9, and it
     * places the separator under the title.
     */
    int canvasHeight = getHeight(), canvasWidth = getWidth(), lineSpacing = canvasHeight / 21, fontHeight = f.getHeight();
    Command leftSoft, rightSoft;
    CommandListener listener;
    Image bg, up_arrow, down_arrow;

    public InfoScreen(CommandListener listener, String title, String bg, JumpingBall midlet) {
        this.title = title;
        C_WIDTH = getWidth();
        C_HEIGHT = getHeight();
        // This is the row pitch of the body text: the font height plus the 6 px padding.
        spaceGap = f.getHeight() + padding;
        this.listener = listener;
        this.midlet = midlet;

        try {
            // The bg field has no initializer and is still null here, so the image always loads;
            // if the load fails, bg stays null and paint fills backgroundColor instead.
            if (this.bg == null) {
                this.bg = Image.createImage(bg);
            }
        } catch (Exception e) {
        }
        try {
            this.up_arrow = Image.createImage("/upArrow.png");
            this.down_arrow = Image.createImage("/downArrow.png");
        } catch (IOException e) {
        }
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void paint(Graphics g) {
        int x_ptr = 0, y_ptr = 0;
        g.setFont(f);

        if (bg == null) {
            g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
            g.fillRect(0, 0, C_WIDTH, C_HEIGHT);
        } else {
            g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(255, 255, 255);
        if (title != null) {
            g.drawString(title, (C_WIDTH - f.stringWidth(title)) / 2, y_ptr + padding / 2 + 3, Graphics.TOP | Graphics.LEFT);
            y_ptr = y_ptr + f.getHeight() + padding / 2;
        }
        g.drawLine(lineSpacing, fontHeight + lineSpacing + 3, canvasWidth, fontHeight + lineSpacing + 3);
        y_ptr += 15;
        // num_lines is 0 only before the first wrapText call, because every call ends with at
        // least one counted line.
        if (num_lines == 0) {
            g.setColor(textColor[0], textColor[1], textColor[2]);
            g.drawString(emptyMessage, (C_WIDTH - f.stringWidth(emptyMessage)) / 2, y_ptr + padding / 2, Graphics.TOP | Graphics.LEFT);
        } else if (num_lines == 1) {
            // A single line is centred in the middle of the screen in the white set above, not in
            // textColor.
            g.drawString(text[0], C_WIDTH / 2, C_HEIGHT / 2, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.setColor(textColor[0], textColor[1], textColor[2]);
            int j = scr_ptr;
            // Drawing stops after the last line or when the next row would reach the bottom; with
            // spaceGap 18 and height 208, a row at y 190 is skipped because 190 + 18 is not below
            // 208.
            while (j < num_lines && y_ptr + spaceGap < C_HEIGHT) {
                g.drawString(text[j], x_ptr + 3, y_ptr, Graphics.TOP | Graphics.LEFT);
                y_ptr += spaceGap;
                j++;
            }
            last_line = j;
            // The arrows appear only when lines are hidden above or below the visible window.
            if (scr_ptr > 0) {
                g.drawImage(up_arrow, C_WIDTH / 2 - 6, C_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (last_line < num_lines) {
                g.drawImage(down_arrow, C_WIDTH / 2 - 14, C_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        g.setColor(255, 255, 255);
        if (leftSoft != null) {
            g.drawString(leftSoft.getLabel(), 2, C_HEIGHT + 1, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightSoft != null) {
            g.drawString(rightSoft.getLabel(), C_WIDTH - f.stringWidth(rightSoft.getLabel()), C_HEIGHT + 1, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public final void setCommand(Command label, int softkey) {

        // Slot 0 sets the left soft key, and any other value sets the right one.
        if (softkey == 0) {
            leftSoft = label;
        } else {
            rightSoft = label;
        }
    }

    /**
     * Splits the message at spaces and newlines and measures each word with the font. A word goes
     * on a new line when its width exceeds the space left minus a 5 px margin, and each placed
     * word adds its width plus 5 to the running width. For example, with width 128, a running
     * width of 100 and a word 30 wide, 30 > 128 - 100 - 5 = 23, so the word opens the next line
     * and the counter becomes 35.
     */
    public final void wrapText(String message) {
        int word_length = 0, line_pixel_counter = 0, line = 0, word_pixel_counter = 0;
        scr_ptr = 0;
        text[line] = "";
        // The appended space makes the loop place the last word, and it adds at least 5 to the
        // counter, so the final line is always counted below.
        message = message + " ";
        char[] message_array = message.toCharArray();
        for (int i = 0; i < message_array.length; i++) {
            if (message_array[i] == ' ' || message_array[i] == '\n') {
                // The word is the word_length characters just before the separator; two separators
                // in a row give an empty word of width 0, which still appends a space.
                String word = String.valueOf(message_array, i - word_length, word_length);
                word_pixel_counter = f.stringWidth(word);
                if (word_pixel_counter > C_WIDTH - line_pixel_counter - 5) {
                    line_pixel_counter = 0;
                    line++;
                    growLines(line);
                    text[line] = "";
                }
                text[line] = text[line] + word + " ";
                line_pixel_counter += word_pixel_counter + 5;
                // A newline ends the line after its word has been placed.
                if (message_array[i] == '\n') {
                    line_pixel_counter = 0;
                    line++;
                    growLines(line);
                    text[line] = "";
                }
                word_length = 0;
            } else {
                word_length++;
            }
        }
        if (line_pixel_counter > 0) {
            line++;
        }
        // growLines only grows the array when its argument equals the array length, so each call
        // passes line right after a single increment.
        growLines(line);
        num_lines = line;
    }

    public final void growLines(int lineCount) {
        // Copies the lines into an array five slots longer.
        if (lineCount == text.length) {
            String tempList[] = new String[text.length + 5];
            System.arraycopy(text, 0, tempList, 0, text.length);
            text = tempList;
            System.gc();
        }
    }

    public final void keyPressed(int key_pressed) {
        if (getGameAction(key_pressed) == Canvas.DOWN) {
            // This uses last_line from the latest paint, so Down scrolls only while some line is
            // still below the visible window.
            if (num_lines > last_line) {
                scr_ptr++;
            }
        } else if (getGameAction(key_pressed) == Canvas.UP) {
            if (scr_ptr > 0) {
                scr_ptr--;
            }
        } else if (key_pressed == -6) {
            midlet.playSound(7);
            if (leftSoft != null) {
                listener.commandAction(leftSoft, this);
            }
        } else if (key_pressed == -7) {
            midlet.playSound(7);
            if (rightSoft != null) {
                listener.commandAction(rightSoft, this);
            }
        }
        // Every key press repaints, so arrows and the window follow scr_ptr at once.
        repaint();
    }

    public final void showNotify() {
        repaint();
    }
}
