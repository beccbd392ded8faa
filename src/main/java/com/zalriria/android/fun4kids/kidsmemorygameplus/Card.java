/*
 * Holds the image resources, animation frames and sound id for one memory-game card. Each
 * constructor fills a different subset of fields and leaves the rest at 0, null or empty text, and
 * the getters return the fields as stored. joker starts at -1, and resetJoker puts it back.
 */
package com.zalriria.android.fun4kids.kidsmemorygameplus;

public class Card {

	public static final int CONTENT_TEXT = 0;
	public static final int CONTENT_NUMBER = 1;

	public static final int MOVE_EFFECT = 0;
	public static final int CUSTOM_ANIMATION_EFFECT = 1;
	public static final int NO_EFFECT = 2;

	int cardType;
	String content = "";
	int emptyCard;
	int cardImg;
	boolean isChar = false;
	
	int sound=0;
	/**
	 * -1 is the value that every constructor and resetJoker set.
	 */
	int joker=-1;
	public int getJoker() {
		return joker;
	}

	public void setJoker(int joker) {
		this.joker = joker;
	}

	public int getOpenedCardBg() {
		return openedCardBg;
	}

	public int[] getClosedCardAnimation() {
		return closedCardAnimation;
	}

	public int getCustomAnimationBackground() {
		return customAnimationBackground;
	}

	public int[] getCustomAnimationResource() {
		return customAnimationResource;
	}

	int[] closedCardAnimation;
	int customAnimationBackground;
	int[] customAnimationResource;
	int[] reverse;
	int openedCardBg=0;
	

	/**
	 * Null unless the text-animation constructor built this card.
	 */
	public int[] getReverse() {
		return reverse;
	}

	public Card(int cardType, int emptyCard, int cardImg, int sound) {
		this.cardType = cardType;
		this.emptyCard = emptyCard;
		this.cardImg = cardImg;
		this.sound = sound;
		this.joker=-1;
	}

	/**
	 * The opened-card animation goes into customAnimationResource and the opened image into
	 * cardImg, so getCustomAnimationResource and getCardImg serve both this constructor and the
	 * text-animation one.
	 */
	public Card(int cardType, int openedCard,int openedCardBg,
			int[] closedCardAnimation, int[] openedCardAnimation, int sound) {
		this.cardType = cardType;
		this.sound = sound;
		this.closedCardAnimation = closedCardAnimation;
		this.customAnimationResource = openedCardAnimation;
		this.openedCardBg=openedCardBg;
		this.cardImg = openedCard;
		this.joker=-1;
	}

	public Card(String content, int cardType, int emptyCard, int cardImg,
			int sound) {
		this.cardType = cardType;
		this.content = content;
		// Only this constructor marks the card as text; the text-animation constructor below
		// leaves isChar false.
		this.isChar = true;
		this.emptyCard = emptyCard;
		this.cardImg = cardImg;
		this.sound = sound;
		this.joker=-1;
	}

	public Card(String content, int cardType, int customAnimationBackground,
			int[] customAnimationResource, int sound) {
		this.cardType = cardType;
		this.content = content;
		this.customAnimationBackground = customAnimationBackground;
		this.customAnimationResource = customAnimationResource;
		// customAnimationResource must be non-null; reverse holds its frames in backward order, so
		// {a, b, c} gives {c, b, a}.
		this.reverse = new int[this.customAnimationResource.length];
		int c=0;
		for (int i = this.customAnimationResource.length-1; i >=0; i--) {
			reverse[c]=this.customAnimationResource[i];
			c++;
		}
		this.sound = sound;
		this.joker=-1;
	}

	public int getEmptyCard() {
		return emptyCard;
	}

	public void setEmptyCard(int emptyCard) {
		this.emptyCard = emptyCard;
	}

	public int getCardImg() {
		return cardImg;
	}

	public void setCardImg(int cardImg) {
		this.cardImg = cardImg;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}
	
	public void resetJoker(){
		this.joker=-1;
	}

	public boolean isChar() {
		return isChar;
	}

	public String getContent() {
		return content;
	}

}
