/*
 * A scene2d group that shows wind strength as a green arrow plus a two-decimal number. The arrow
 * and the number are each drawn over a black copy shifted by one unit, which acts as a drop
 * shadow. The constructor builds all four actors, adding each shadow before its green twin so the
 * shadow is drawn underneath. updateForWindSpeed then rewrites both labels and turns both arrows
 * to match the sign of the speed.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actors.Label;

import java.util.Formatter;

public class WindSpeedIndicator extends Group {

	private Image arrowShadow;
	private Image arrowImage;
	private Label textLabel;
	private Label textShadow;
	
	public WindSpeedIndicator(TextureRegion tex)
	{
		arrowShadow = new Image(tex);
		// The shadow sits one unit left of and one unit above the arrow, whose x is half the
		// texture width left of the group origin, minus 5.
		arrowShadow.x = -tex.getRegionWidth() / 2f - 6;
		arrowShadow.y = 1;
		arrowShadow.color.set(Color.BLACK);
		this.addActor(arrowShadow);
		
		arrowImage = new Image(tex);
		arrowImage.x = -tex.getRegionWidth() / 2f - 5;
		arrowImage.color.set(Color.GREEN);
		this.addActor(arrowImage);
		
		BitmapFont font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		// A negative vertical scale flips the glyphs, so the label y adds the absolute scaled line
		// height; for example, a line height of 40 at scale 0.5 adds 20.
		font.setScale(0.5f, -0.5f);
		
		textShadow = new Label("", font, "0.00");
		textShadow.x = -54f;
		textShadow.y = 0 + Math.abs(font.getScaleY() * font.getLineHeight());
		textShadow.color.set(Color.BLACK);
		this.addActor(textShadow);
		
		textLabel = new Label("", font, "0.00");
		textLabel.x = -55f;
		textLabel.y = -1 + Math.abs(font.getScaleY() * font.getLineHeight());
		textLabel.color.set(Color.GREEN);
		this.addActor(textLabel);
	}
	
	
	public void updateForWindSpeed(float windSpeed)
	{
		Formatter formatter = new Formatter();
		// Only the magnitude is shown, so -1.234 displays as "1.23"; the arrow carries the
		// direction.
		formatter.format("%1.2f", (windSpeed < 0.0 ? -1.0 * windSpeed : windSpeed));
		textLabel.setText(formatter.out().toString());
		textShadow.setText(formatter.out().toString());
		
		// Arrow points in the direction of the wind
		if(windSpeed > 0f)
		{
			arrowImage.rotation = 0f;
			arrowShadow.rotation = 0f;
		}
		else
		{
			// Zero takes this branch too, so a reading of exactly 0 shows the arrow turned 180
			// degrees.
			arrowImage.rotation = 180f;
			arrowShadow.rotation = 180f;
		}
	}
	
}
