/*
 * Draws a label in the small font followed by a bar that the caller fills by setting percent. When
 * the label plus a 3-pixel margin can't fit beside the bar, the bar moves to a second line and is
 * centred. For example, maxWidth 100, percentWidth 50 and a label 55 wide give 58 > 50, so the
 * widget is two lines high.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends Widget
{
    public ProgressBar(String label, int maxWidth, int percentWidth)
    {
        super(0, 0, maxWidth, BitmapFont.smallFont.getGlyphHeight());
        barWidth = percentWidth;
        this.label = label;
        lineHeight = BitmapFont.smallFont.getGlyphHeight();
        if(BitmapFont.smallFont.getStringWidth(label) + 3 > maxWidth - percentWidth)
        {
            wrapped = true;
            height += lineHeight;
        }
    }

    public final void paint(Graphics g)
    {
        BitmapFont.smallFont.drawString(g, label, 0, 0);
        if(wrapped)
            drawBar(g, (width - barWidth) >> 1, lineHeight);
        else
            drawBar(g, width - barWidth - 3, 0);
    }

    private void drawBar(Graphics g, int x, int y)
    {
        g.setColor(0x83B905);
        g.fillRoundRect(x, 1 + y, barWidth, lineHeight - 2, 6, 6);
        g.setColor(0xB6FF00);
        // The fill width is barWidth * percent / 100, clamped to 0 and at most 100000. A 60-pixel
        // bar at 25 percent fills 15 pixels.
        g.fillRoundRect(x, 1 + y, Math.max(Math.min(barWidth * percent / 100, 100000), 0), lineHeight - 2, 6, 6);
    }

    public int percent;
    private int barWidth;
    private int lineHeight;
    private boolean wrapped;
    private String label;
}
