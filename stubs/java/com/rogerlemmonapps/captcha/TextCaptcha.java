// Stand-in for the captcha library's com.rogerlemmonapps.captcha.TextCaptcha: draws a random code into
// an ImageView and checks the typed answer. getAnswer() is extra, so tests can read the code.
package com.rogerlemmonapps.captcha;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class TextCaptcha {

	public enum TextOptions {
		NUMBERS_ONLY
	}

	private final Random random = new Random();
	private final int width;
	private final int height;
	private final int length;
	private final ImageView imageView;
	private String answer;

	/** A width or height of 0 picks a size from the code length and screen density. */
	public TextCaptcha(int width, int height, int length, TextOptions options, ImageView imageView) {
		float density = imageView.getResources().getDisplayMetrics().density;
		this.width = width > 0 ? width : (int) (length * 24 * density);
		this.height = height > 0 ? height : (int) (40 * density);
		this.length = length;
		this.imageView = imageView;
		changeCaptcha();
	}

	public void changeCaptcha() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append((char) ('0' + random.nextInt(10)));
		}
		answer = code.toString();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width),
					random.nextInt(height), paint);
		}
		float cell = (float) width / length;
		paint.setTextSize(height * 0.6f);
		paint.setFakeBoldText(true);
		for (int i = 0; i < length; i++) {
			paint.setColor(randomColor());
			float x = cell * i + cell * 0.2f;
			float y = height * 0.7f + random.nextInt(Math.max(1, height / 6));
			canvas.save();
			canvas.rotate(random.nextInt(31) - 15, x, y);
			canvas.drawText(answer, i, i + 1, x, y, paint);
			canvas.restore();
		}
		imageView.setImageBitmap(bitmap);
	}

	public boolean checkAnswer(String ans) {
		return answer.equals(ans.trim());
	}

	public String getAnswer() {
		return answer;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
