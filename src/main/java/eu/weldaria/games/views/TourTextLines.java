/*
 * Wraps a message into lines no wider than a pixel limit, for text shown over the tour board's
 * info background. The constructor measures with a paint of 13 times GameBoardTour.screenDensity,
 * takes four fifths of infoBgIcon's intrinsic width as the limit, and stores the lines. wrap
 * places words greedily and breaks a word between letters when it cannot fit on an empty line.
 */
package eu.weldaria.games.views;

import android.graphics.Paint;

import eu.weldaria.games.blackjack.GameBoardTour;

import java.util.Vector;

final class TourTextLines
{
	public int index;
	public int scroll;
	public Vector lines;
	
	private GameBoardViewTour board;
	private String text;
	
	public boolean done;
	public TourTextLines(GameBoardViewTour board, String text, int index)
	{
		this.board = board;
		Paint otherPaint = new Paint();
		otherPaint.setTextSize(13 * GameBoardTour.screenDensity);
		done = false;
		this.index = index;
		this.text = text;
		// Multiplying first avoids integer loss: 200 pixels gives 200*4/5 = 160.
		lines = wrap(this.text, otherPaint, board.infoBgIcon.getIntrinsicWidth()* 4 /5);
		scroll = 0;
	}

	private static Vector wrap(String text, Paint p, int wid)
	{
		Vector lines = new Vector();
		// Gives an empty Vector for null or empty text, or for a width narrower than one "W".
		if (wid < (int) p.measureText("W") || text == null || text.length() == 0)
			return lines;

		String[] words = text.split("[ \n\t\r]");
		StringBuffer line = new StringBuffer();
		// width limit of the current line; it starts at 0, so the text begins with an empty line
		int maxWidth = 0;
		int lineWidth = 0;
		int wordWidth = 0;
		int spaceWidth = (int) p.measureText(" ");

		for (int i = 0; i < words.length; i++)
		{

			String word = words[i];
			wordWidth = (int) p.measureText(word);

			if (lineWidth + wordWidth < maxWidth)
			{
				line.append(word);
				line.append(" ");
				lineWidth += wordWidth + spaceWidth;
			}
			else
			{
				if (line.length() > 0)
				{
					lines.addElement(line.toString());
					line.delete(0, line.length());
					maxWidth = wid;
				}
				if (wordWidth <= maxWidth)
				{
					line.append(word);
					line.append(" ");
					lineWidth = wordWidth + spaceWidth;
				}
				else
				{
					// Holds only while maxWidth is still 0: the empty leading line is emitted, and
					// i-- repeats the word at full width.
					if (maxWidth < wid)
					{
						lines.addElement("");
						i--;
						lineWidth = 0;
						maxWidth = wid;
						continue;
					}

					// the word is wider than a line: break it by letters
					StringBuffer word2 = new StringBuffer();
					int wordWidth2 = 0;
					int letterWidth = 0;
					char ch;
					// Example: wid 60 and a ten-letter word of 10-pixel letters. At the sixth
					// letter the running width reaches 60, which is not below 60, so five letters
					// become a line; the other five stay on the current line with a trailing
					// space.
					for (int index2 = 0; index2 < word.length(); index2++)
					{
						ch = word.charAt(index2);
						letterWidth = (int) p.measureText(ch + "");
						wordWidth2 += letterWidth;
						if (wordWidth2 < maxWidth)
							word2.append(ch);
						else
						{
							lines.addElement(word2.toString());
							word2.delete(0, word2.length());
							word2.append(ch);
							wordWidth2 = letterWidth;
						}
					}
					word = word2.toString();
					line.append(word);
					line.append(" ");
					lineWidth = (int) (spaceWidth + p.measureText(word));
				}
			}
		}
		if (line.length() > 0)
			lines.addElement(line.toString());

		// Loop lines carry a trailing space; only the final line loses its last character here.
		if (lines.size() > 0)
		{
			String l = (String) lines.elementAt(lines.size() - 1);
			lines.setElementAt(l.substring(0, l.length() - 1), lines.size() - 1);
		}

		return lines;
	}


}
