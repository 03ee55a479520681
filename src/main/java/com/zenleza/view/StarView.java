/*
 * Five-star rating input inflated from R.layout.view_star. Because clickable starts true and init
 * runs during construction, every star image gets this view as its click listener, and onClick
 * turns a tap on star k into setStarNum(k). setStarNum is the one method that repaints: it sets
 * each image red or gray and records the count in star, while setStar and getStar only touch the
 * number.
 */
package com.zenleza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenleza.R;
import com.zenleza.utils.ViewHolder;

public class StarView extends LinearLayout implements View.OnClickListener{
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;

	/**
	 * Current rating: 1 to 5 after a tap, 0 to 5 through setStarNum; setStar stores any int
	 * without repainting.
	 */
	private int star;
	
	/**
	 * Read only in init, where its true default attaches the listeners.
	 */
	private boolean clickable = true;

	public StarView(Context context) {
		super(context);
		init(context);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
	
	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	/**
	 * Inflation must come before the lookups, because the five images come from the inflated
	 * layout by id through ViewHolder.init.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_star, this);

		star1 = (ImageView) ViewHolder.init(this, R.id.star1);
		star2 = (ImageView) ViewHolder.init(this, R.id.star2);
		star3 = (ImageView) ViewHolder.init(this, R.id.star3);
		star4 = (ImageView) ViewHolder.init(this, R.id.star4);
		star5 = (ImageView) ViewHolder.init(this, R.id.star5);
		
		// The field initializer has already run when the constructor calls init, so this branch is
		// always taken.
		if (clickable) {
			star1.setOnClickListener(this);
			star2.setOnClickListener(this);
			star3.setOnClickListener(this);
			star4.setOnClickListener(this);
			star5.setOnClickListener(this);
		}
	}
	
	public void setStarNum(int num) {
		// Stars 1 to num turn red and the rest turn gray; for example, num 2 gives red, red, gray,
		// gray, gray, and star becomes 2. Values outside 0 to 5 match no case and change nothing.
		switch (num) {
		case 0:
			star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			setStar(0);
			break;
		case 1:
			star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			setStar(1);

			break;
		case 2:
			star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			setStar(2);

			break;

		case 3:
			star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			setStar(3);

			break;
		case 4:
			star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
			setStar(4);

			break;

		case 5:
			star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
			setStar(5);

			break;

		}
	}

	@Override
	public void onClick(View v) {
		// Maps the tapped image id to its position, so a tap on the fifth star calls
		// setStarNum(5). A second tap on the same star repaints the same state, so tapping can
		// never bring the rating back to 0.
		switch (v.getId()) {
		case R.id.star1:
			setStarNum(1);
			break;
		case R.id.star2:
			setStarNum(2);
			break;
		case R.id.star3:
			setStarNum(3);
			break;
		case R.id.star4:
			setStarNum(4);
			break;
		case R.id.star5:
			setStarNum(5);
			break;
		}

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
}
