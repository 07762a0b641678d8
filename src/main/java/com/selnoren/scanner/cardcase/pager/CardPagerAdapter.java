/*
 * Feeds CardData entries to a ViewPager, building one PagerItem per page on demand and caching it
 * in pagerItems at the same index as its card. initItems must run after construction and before
 * paging or removal, because every path except getCount reads pagerItems, which starts out null. A
 * removal deletes the card and its cached page together and calls notifyDataSetChanged.
 * getItemPosition then reports each page's new index, or POSITION_NONE, so the pager can move or
 * drop it.
 */
package com.selnoren.scanner.cardcase.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.scanner.cardcase.gestureImage.GestureImageListener;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;

public class CardPagerAdapter extends PagerAdapter {
	private ArrayList<CardData> cards;
	private ArrayList<PagerItem> pagerItems;
	private Context context;

	private View.OnLongClickListener longClickListener;
	private GestureImageListener gestureListener;

	public CardPagerAdapter(ArrayList<CardData> cards, Context context){
		L.v("TouchablePagerAdapter", "TouchablePagerAdapter Constructor ");
		if(cards!=null && context!=null){
			this.cards = cards;
			this.context = context;
		}else{
			throw new NullPointerException("nameCards or context cannot be null");
		}
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	public int removeCard(long cid){
		for(int i=0;i<cards.size();i++){
			// The first card with a matching id is removed, and its cached page is recycled. Both
			// lists shrink together so their indexes stay aligned. The removed index is returned,
			// or -1 when no card matches.
			if(cards.get(i).getId()==cid){
				PagerItem item=pagerItems.get(i);
				if(item!=null){
					item.recycle();
				}
				pagerItems.remove(i);
				cards.remove(i);
				notifyDataSetChanged();
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public int getItemPosition(Object object) {
		L.d("TouchablePagerAdapter", "getItemPosition: "+object);
		// After a removal shifts the lists, a surviving page reports its new index. A removed
		// page, or one whose slot destroyItem nulled, is no longer in the list and gets
		// POSITION_NONE.
		int index= pagerItems.indexOf(object);
		if (index < 0) {
			return POSITION_NONE;
		} else {
			return index;
		}
	}

	public int removeCardBySyncId(String sync_id) {
		// A null or empty sync id matches nothing and returns -1 without scanning.
		if(!TextUtils.isEmpty(sync_id)){
			for(int i=0;i<cards.size();i++){
				if(sync_id.equals(cards.get(i).getSyncId())){
					PagerItem item=pagerItems.get(i);
					if(item!=null){
						item.recycle();
					}
					pagerItems.remove(i);
					cards.remove(i);
					notifyDataSetChanged();
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * called when Scroll to next page or previous page
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PagerItem item=pagerItems.get(position);
		// A cached page has not been destroyed and is still in the container, so it is only
		// recycled and redrawn for its card's side, not added again.
		if(item!=null){
			item.recycle();
			item.showCardSide();
		}else{
			CardData data=cards.get(position);
			item=new PagerItem(context);
			item.setData(data);
			item.showCardSide();
			// Listeners are copied onto a page when it is built, so setting them later affects
			// only pages built afterwards.
			item.setImageLongClickListener(longClickListener);
			item.setGestureImageListener(gestureListener);
			pagerItems.set(position, item);
			container.addView(item);
		}
		return item;
	}

	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, since instantiateItem returns the PagerItem itself.
		return view == object;
	}

	/** Releases the page's image and frees its cached slot. */
	@Override
	public void destroyItem(ViewGroup container,  int position, Object object) {
		PagerItem item=(PagerItem) object;
		item.recycle();
		container.removeView(item);
		// After a removal the position can name another card's slot, so only the page's own slot is cleared.
		int index=pagerItems.indexOf(item);
		if(index>=0){
			pagerItems.set(index, null);
		}
	}

	public void setGestureListener(GestureImageListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	public PagerItem getPagerItem(int position) {
		// Out-of-range positions give null, as do positions whose page is not built yet or was
		// destroyed.
		return (position<pagerItems.size() && position>=0)?pagerItems.get(position):null;
	}

	/** Frees the page's image so that it can be shown again from its card. */
	public void detachItem(PagerItem item){
		item.recycle();
	}

	/** Redraws a page whose image was shown again. */
	public void attachItem(PagerItem item){
		item.invalidate();
	}

	/** Fills the item cache with one empty slot per card. */
	public void initItems(){
		pagerItems=new ArrayList<PagerItem>(cards.size());
		for(int i=0;i<cards.size();i++){
			pagerItems.add(null);
		}
	}
}
