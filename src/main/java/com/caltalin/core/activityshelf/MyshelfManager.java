/*
 * Shows the shelf of saved publications from the shared ShelfModel in an OffthegridView grid,
 * using an anonymous CatAdapter, and receives the model's ShelfModelDelegate callbacks, passing
 * most of them to the UI thread. setupLayout binds the views and builds the adapter, and most
 * other methods use what it assigns, so it must run first. Edit mode, switched by startEdit and
 * stopEdit, lets the user pick items by grid position, drag them to reorder the model, and delete
 * them after a confirmation dialog. Covers come from MiniBitmapCache or are decoded on a
 * background task and posted back to whichever live view shows that book.
 */
package com.caltalin.core.activityshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvoza.common.CatAdapter;
import com.cyvoza.common.CatOnItemClickListener;
import com.cyvoza.common.CatOnItemShouldAnimateListener;
import com.cyvoza.common.CatOnItemsSwitchedListener;
import com.cyvoza.common.TaggedRecycler;
import com.cyvoza.common.TaggedView;
import com.cyvoza.offthegridview.OffthegridView;
import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.book.BookSizeCalculator;
import com.caltalin.core.model.book.data.BookData;
import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.model.library.LibraryModel;
import com.caltalin.core.model.shelf.ErrorType;
import com.caltalin.core.model.shelf.ShelfModel;
import com.caltalin.core.model.shelf.ShelfModelDelegate;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.ActivityUtils;
import com.caltalin.core.tools.Embed;
import com.caltalin.core.tools.EndAnimatorListener;
import com.caltalin.core.tools.MyAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as the shelf model's delegate. Model callbacks that touch views are wrapped in
 * activity.runOnUiThread, except onStartedAdding, switchToReader and run, which pass straight
 * through or act directly.
 */
public class MyshelfManager implements ShelfModelDelegate {
    
    ShelfActivity activity;
    Typeface osc;
    Bitmap cloud;
    TextView downPublLabel;
    TextView itemsLabel;
    TextView loadingPublicationLabel;
    Button editButton;
    Button deleteButton;
    Button addButton;
    OffthegridView grid;
    CatAdapter adapter;
    ShelfModel model;
    boolean active = true;
    /**
     * Holds positions in model.savedBooks, not book ids. So every reorder, insertion or deletion
     * must remap or clear it, as onItemsSwitched, addedToBeginning and the delete handler do.
     */
    Set<Integer> selectedItems = new HashSet<Integer>();
    int animDuration = 100;
    /**
     * True while the shelf is in edit mode. Clicks then toggle selection instead of opening a
     * book, and onSizeUpdated shows the size of the selection rather than the shelf total.
     */
    boolean edit;
    View addingLayout;
    int index = 0;
    /**
     * Checked only when a drag ends, so that adapter.notifyDataChanged is not issued in the middle
     * of a switch.
     */
    boolean dataUpdated = false;
    /**
     * Time of the last accepted edit toggle, from System.nanoTime, compared against a 0.5 s gap in
     * startEdit and stopEdit.
     */
    long lastEditToggle = 0;
    ValueAnimator animator = ValueAnimator.ofFloat(-1f, 1f);
    float dragX;
    /**
     * True while the edit and delete buttons are sliding. startEdit refuses to start until the end
     * listener clears it.
     */
    boolean editAnimation = false;
    
    /**
     * Alpha given to the delete button while it is disabled, that is, while nothing is selected.
     */
    final float disabledAlpha = 0.6f;
    
    /**
     * Decodes the cloud placeholder once here. setNoImage then reuses the same bitmap for every
     * item that has no cached cover.
     */
    public MyshelfManager(ShelfActivity activity, Typeface osc) {
        this.activity = activity;
        this.osc = osc;
        cloud = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cloud_icon);
    }
    
    /**
     * Registers this object as the model's delegate and looks up the labels and buttons. It sets
     * the fonts and the grid's column size, then installs the adapter and its animation, switch
     * and click listeners. The item label and the "adding" overlay are first filled from the
     * model's current state, so a shelf rebuilt during a size calculation or an add shows that
     * state at once.
     */
    public void setupLayout() {
        this.model = ShelfModel.getSharedModel();
        model.setDelegate(this);
        
        downPublLabel = (TextView)activity.findViewById(R.id.Shelf_DownloadedPublicationsLabel);
        itemsLabel = (TextView)activity.findViewById(R.id.Shelf_ItemCountLabel);
        loadingPublicationLabel = (TextView)activity.findViewById(R.id.Shelf_LoadingPublicationLabel);
        editButton = (Button)activity.findViewById(R.id.Shelf_EditButton);
        deleteButton = (Button)activity.findViewById(R.id.Shelf_DeleteButton);
        addButton = (Button)activity.findViewById(R.id.Shelf_AddUrlButton);
        
        // Until model.sizeCalculated is set, only the count is known. For example, with 3 books
        // the label reads "3 items / calculating size".
        if(!model.sizeCalculated)
            itemsLabel.setText(model.savedBooks.size()+" items / calculating size");
        else
            itemsLabel.setText(model.savedBooks.size()+" items / "+BookSizeCalculator.inMegabytes(model.totalSize));
        
        // The overlay shown while a book is being added. onStartedAdding fades it in and
        // removeLoading fades it out, so it is only made visible here if an add is already under
        // way.
        addingLayout = activity.findViewById(R.id.Shelf_BookAddingLayout);
        if(model.isAddingBook)
            addingLayout.setVisibility(View.VISIBLE);
        else
            addingLayout.setVisibility(View.INVISIBLE);
        
        downPublLabel.setTypeface(osc);
        itemsLabel.setTypeface(osc);
        loadingPublicationLabel.setTypeface(osc);
        editButton.setTypeface(osc);
        deleteButton.setTypeface(osc);
        addButton.setTypeface(osc);
        
        grid = (OffthegridView)activity.findViewById(R.id.MyshelfGrid);
        
        // Tablet layouts use columns of 200dp with 20dp gaps, and phones use 110dp with 10dp gaps.
        // Both are converted to pixels for the grid.
        if(MApplication.tabletMode) {
            grid.columnWidth = ActivityUtils.dpToPx(200);
            grid.columnGap = ActivityUtils.dpToPx(20);
        } else {
            grid.columnWidth = ActivityUtils.dpToPx(110);
            grid.columnGap = ActivityUtils.dpToPx(10);
        }
        
        
        
        // Serves one cell per id in model.savedBooks. Each cell shows the title from
        // bookPreviewMap, the reload frame, the download progress and the selection mark for its
        // position. The cover comes from the cache, or a placeholder is shown while a background
        // task loads it.
        adapter = new CatAdapter() {
            
            @Override
            public int getCount() {
                return model.savedBooks.size();
            }
            
            @Override
            public TaggedView getView(int position, TaggedRecycler recycler) {
                // Every cell uses the single tag "0", so any recycled view can serve any position.
                // The recycler's limit is reset to 30 on each call.
                recycler.TAG_LIMIT = 30;
                final String TAG = "0";
                final String id = model.savedBooks.get(position);
                final PreviewData pdata = model.bookPreviewMap.get(id);
                BookData data = null;
                if(model.activeBookControllers.containsKey(model.savedBooks.get(position))) {
                    data = model.activeBookControllers.get(model.savedBooks.get(position)).data;
                }
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView tv = null;
                // When no recycled view with this tag is returned, a new one is inflated and its
                // title font is set once. A reused view already has the font, and only its title
                // view has to be looked up again.
                TaggedView item = recycler.getRecycledView(TAG);
                if(item == null)
                {
                    item = new TaggedView();
                    item.tag = TAG;
                    item.view = inflater.inflate(R.layout.shelfitem, grid, false);
                    tv = (TextView)item.view.findViewById(R.id.bookName);
                    tv.setTypeface(osc);
                }
                
                // The disappear animation leaves views INVISIBLE when it ends, so a reused view
                // must be made visible again before it is filled.
                item.view.setVisibility(View.VISIBLE);
                if(tv == null)
                    tv = (TextView)item.view.findViewById(R.id.bookName);
                if(pdata != null)
                    tv.setText(pdata.name);
                
                
                tv.invalidate();
                // The reload frame shows only for books that have an active controller with
                // canReload set. Books without a controller always have it hidden.
                if(model.activeBookControllers.containsKey(id) && model.activeBookControllers.get(id).canReload)
                    item.view.findViewById(R.id.ShelfItem_ReloadFrame).setVisibility(View.VISIBLE);
                else
                    item.view.findViewById(R.id.ShelfItem_ReloadFrame).setVisibility(View.INVISIBLE);
                updateProgressOfView(item.view, id);
                View selectedMark = item.view.findViewById(R.id.ShelfItem_Selected);
                if(selectedItems.contains(position))
                    selectedMark.setVisibility(View.VISIBLE);
                else
                    selectedMark.setVisibility(View.INVISIBLE);
                // Stores the position on the view so that it matches the position keys used in
                // selectedItems.
                item.view.setTag(position);
                
                // On a cache hit the cover is applied at once. On a miss the cloud placeholder is
                // shown first, so a recycled view never keeps another book's cover while this one
                // loads.
                Bitmap bitmap = MiniBitmapCache.getInstance().getBitmapFromMemCache(id);
                if(bitmap != null){
                    setImage(item.view, bitmap);
                }else{

                    setNoImage(item.view);
                    // Asks for page 0 of the book as a thumbnail-quality image, which is what
                    // serves as the cover.
                    final ResourceDefinition r = new ResourceDefinition();
                    r.pageId = 0;
                    r.rclass = ResourceClass.IMAGE;
                    r.quality = Quality.THUMBNAIL;
                    r.bookId = id;

                    // The Handler is bound to the thread that calls getView. The decoded cover is
                    // posted back to that thread, because views may only be changed there.
                    final Handler h = new Handler();
                    final MyAsyncTask<Void,Void,Void> task = new MyAsyncTask<Void,Void,Void>(){

                        @Override
                        protected Void doInBackground(Void... arg0) {
                            // If the thumbnail file is not on disk yet, nothing is posted and the
                            // placeholder stays until the cell is drawn again. The cover is
                            // decoded for a target of 180x240dp and cached under the book id.
                            if(FileManager.getSharedManager().fileExists(r)){
                                final Bitmap cover = ActivityUtils.decodeBitmap(FileManager.getSharedManager().getInputStream(r),
                                        ActivityUtils.dpToPx(180),
                                        ActivityUtils.dpToPx(240));
                                MiniBitmapCache.getInstance().addBitmapToMemoryCache(r.bookId, cover);
                                h.post(new Runnable(){
                                    public void run(){
                                        if(adapter != null){
                                            // Looks up the position again by book id when the
                                            // result arrives, rather than reusing the position
                                            // from getView. A book that has moved gets its cover
                                            // in its new cell, and a cell that is no longer live
                                            // gets nothing.
                                            TaggedView liveItem = adapter.getLiveView(model.savedBooks.indexOf(r.bookId));
                                            if(liveItem != null)
                                                setImage(liveItem.view, cover);
                                        }
                                    }
                                });
                            }
                            return null;
                        }

                    };
                    task.asyncExecute();
                }
               
                return item;
            }
        };
        // No animation is run for appearing items. Disappearing items fade out over the adapter's
        // animation duration.
        adapter.setOnItemShouldAnimateListener(new CatOnItemShouldAnimateListener(){

            @Override
            public void onItemShouldAppear(int position, final TaggedView view) { }

            @Override
            public void onItemShouldDisappear(int position, final TaggedView view) {
                // Alpha goes from 1 to 0 as the fraction goes from 0 to 1. At the end, alpha is
                // reset to 1 and the view is hidden, so a recycled view starts opaque.
                ValueAnimator v = ValueAnimator.ofFloat(0, 1);
                v.setInterpolator(new AccelerateDecelerateInterpolator());
                v.setDuration(adapter.getAnimationDuration());
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewHelper.setAlpha(view.view, 1 - animation.getAnimatedFraction());
                    }
                    
                });
                v.addListener(new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animation) { }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewHelper.setAlpha(view.view, 1);
                        view.view.setVisibility(View.INVISIBLE);
                        // When the last book has been removed, edit mode is left, because there is
                        // nothing left to select.
                        if(adapter.getCount()==0){
                            stopEdit();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) { }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                    
                });
                v.start();
            }
            
        });
        // Called when a drag in the grid exchanges two cells. The model order is swapped to match,
        // and the selection follows the moved items.
        adapter.setOnItemsSwitchedListener(new CatOnItemsSwitchedListener(){

            @Override
            public void onItemsSwitched(View parent, int first, TaggedView firstView, int second, TaggedView secondView) {
                model.swapBooks(first, second);
                
                // Only a mixed pair moves a selection mark. If both positions or neither are
                // selected, the set already describes the swapped order. For example, with {2}
                // selected and 2 and 5 swapped, the set becomes {5}.
                if(selectedItems.contains(first) && !selectedItems.contains(second)){
                    selectedItems.remove(first);
                    selectedItems.add(second);
                } else if (selectedItems.contains(second) && !selectedItems.contains(first)){
                    selectedItems.remove(second);
                    selectedItems.add(first);
                }
                
                // When statistics are enabled, an "edit_action" event of type "switch" is logged,
                // with the from and to positions as strings.
                if(Settings.getSettings().flurryStatisticEnabled){
                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("type", "switch");
                    params.put("from", first+"");
                    params.put("to", second+"");
                    FlurryAgent.logEvent("edit_action", params);
                }
            }
            
            @Override
            public void onStartSwitch(int position, final TaggedView view) {
                
                // Lifts the dragged cell: alpha drops from 1 to 0.5 and scale grows from 1 to 1.2.
                // onStopSwitch runs exactly the reverse.
                ValueAnimator v = ValueAnimator.ofFloat(0, 1);
                v.setInterpolator(new AccelerateDecelerateInterpolator());
                v.setDuration(adapter.getAnimationDuration());
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewHelper.setAlpha(view.view, 1 - (animation.getAnimatedFraction()*0.5f));
                        ViewHelper.setScaleX(view.view, 1 + (0.2f*animation.getAnimatedFraction()));
                        ViewHelper.setScaleY(view.view, 1 + (0.2f*animation.getAnimatedFraction()));
                    }
                    
                });
                v.addListener(new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animation) { }

                    @Override
                    public void onAnimationEnd(Animator animation) { }

                    @Override
                    public void onAnimationCancel(Animator animation) { }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                    
                });
                v.start();
                
            }
            
            @Override
            public void onStopSwitch(int position, final TaggedView view) {
                ValueAnimator v = ValueAnimator.ofFloat(0, 1);
                v.setInterpolator(new AccelerateDecelerateInterpolator());
                v.setDuration(adapter.getAnimationDuration());
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // At fraction 0 the cell is at alpha 0.5 and scale 1.2, and at fraction 1
                        // it is back to 1 and 1. These are the values onStartSwitch left it at.
                        ViewHelper.setAlpha(view.view, 0.5f + (animation.getAnimatedFraction()*0.5f));
                        ViewHelper.setScaleX(view.view, 1 + (0.2f*(1-animation.getAnimatedFraction())));
                        ViewHelper.setScaleY(view.view, 1 + (0.2f*(1-animation.getAnimatedFraction())));
                    }
                    
                });
                v.addListener(new Animator.AnimatorListener(){

                    @Override
                    public void onAnimationStart(Animator animation) { }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewHelper.setAlpha(view.view, 1);
                        // A data change flagged during the drag is applied only now, once, and the
                        // flag is cleared. The grid's own edit state is then ended.
                        if(dataUpdated){
                            dataUpdated = false;
                            adapter.notifyDataChanged();
                        }
                        grid.stopEdit();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) { }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                    
                });
                v.start();
            }
            
        });
        adapter.setOnItemClickListener(new CatOnItemClickListener(){

            @Override
            public void onItemClicked(View parent, int position, TaggedView view) {
                // In edit mode a click toggles that position in selectedItems and plays the
                // matching animation. The label and the delete button are then recomputed from the
                // whole selection.
                if(edit){
                    if(selectedItems.contains(position)){
                        selectedItems.remove(position);
                        animateDeselect(view);
                    } else {
                        selectedItems.add(position);
                        animateSelect(view);
                    }
                    // Sums diskSize only for selected positions that are still in range and have
                    // an active controller. Other books add 0, so the total can be smaller than
                    // the selection's true footprint.
                    int selectedSize = 0;
                    for(int i:selectedItems){
                        if(model.savedBooks.size() > i && model.activeBookControllers.containsKey(model.savedBooks.get(i)))
                            selectedSize+= model.activeBookControllers.get(model.savedBooks.get(i)).diskSize;
                    }
                    
                    itemsLabel.setText(activity.getResources().getString(com.example.localizer.R.string.SELECTED_ITEMS_TITLE)+": "+selectedItems.size()+" / "+BookSizeCalculator.inMegabytes(selectedSize));
                    // The delete button is enabled exactly when at least one item is selected.
                    // Otherwise it is greyed to disabledAlpha.
                    if(selectedItems.size() > 0){
                        deleteButton.setEnabled(true);
                        deleteButton.setAlpha(1f);
                    } else {
                        deleteButton.setEnabled(false);
                        deleteButton.setAlpha(disabledAlpha);
                    }
                } else {
                    // Outside edit mode the click is passed to the model with the book id at that
                    // position.
                    model.onBookClicked(model.savedBooks.get(position));
                }
            }
            
        });
        grid.setAdapter(adapter);
        
    }
    
    
    
    
    /**
     * Shrinks the cell to 0.9, then fades the selection mark in from 0 while the cell grows back
     * to 1. The final values are set again in the end listeners, so the cell settles at scale 1
     * and the mark at alpha 1.
     */
    void animateSelect(final TaggedView view){
        view.view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(animDuration).setListener(new EndAnimatorListener(){

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                final View selectedMark = view.view.findViewById(R.id.ShelfItem_Selected);
                selectedMark.setAlpha(0f);
                selectedMark.setVisibility(View.VISIBLE);
                selectedMark.animate().alpha(1f).setDuration(animDuration).setListener(new EndAnimatorListener(){

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        selectedMark.setAlpha(1f);
                    }
                    
                }).start();
                
                // The scale is set to 0.9 before the grow animation, so it starts from a known
                // size even if the shrink ended early.
                view.view.setScaleX(0.9f);
                view.view.setScaleY(0.9f);
                view.view.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).setListener(new EndAnimatorListener(){

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        view.view.setScaleX(1f);
                        view.view.setScaleY(1f);
                    }
                    
                }).start();
            }
            
        }).start();
    }
    
    /**
     * Mirrors animateSelect. The cell shrinks and springs back while the mark fades from 1 to 0.
     * The mark is left INVISIBLE with alpha 0, which is the state animateSelect expects to start
     * from.
     */
    void animateDeselect(final TaggedView view){
        view.view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(animDuration).setListener(new EndAnimatorListener(){

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                final View selectedMark = view.view.findViewById(R.id.ShelfItem_Selected);
                selectedMark.setAlpha(1f);
                selectedMark.animate().alpha(0f).setDuration(animDuration).setListener(new EndAnimatorListener(){

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        selectedMark.setVisibility(View.INVISIBLE);
                        selectedMark.setAlpha(0f);
                    }
                    
                }).start();
                
                view.view.setScaleX(0.9f);
                view.view.setScaleY(0.9f);
                view.view.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).setListener(new EndAnimatorListener(){

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        view.view.setScaleX(1f);
                        view.view.setScaleY(1f);
                    }
                    
                }).start();
            }
            
        }).start();
    }
    
    /**
     * Fades the selection mark only, over twice the normal duration, with no scaling. stopEdit
     * uses it to clear every live mark at once.
     */
    void animateSimpleDeselect(final TaggedView view) {
        final View selectedMark = view.view.findViewById(R.id.ShelfItem_Selected);
        selectedMark.setAlpha(1f);
        selectedMark.animate().alpha(0f).setDuration(animDuration*2).setListener(new EndAnimatorListener(){

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                selectedMark.setVisibility(View.INVISIBLE);
                selectedMark.setAlpha(0f);
            }
            
        }).start();
    }

    /**
     * Clears the grid's recycler before refreshing, so that no view built for the old list is
     * reused. It then refreshes the count label and tells the adapter the data changed.
     */
    @Override
    public void onShelfChanged(final ShelfModel model) {
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                grid.recycler.clear();
                if(!model.sizeCalculated)
                    itemsLabel.setText(model.savedBooks.size()+" items / calculating size");
                else
                    itemsLabel.setText(model.savedBooks.size()+" items / "+BookSizeCalculator.inMegabytes(model.totalSize));
                
                adapter.notifyDataChanged();
            }
            
        });
    }

    @Override
    public void onShelfProgressChanged(final ShelfModel model, final String bookId) {
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // Updates only the live cell showing that book, found by its current index. If the
                // book is off screen, the new progress is picked up the next time getView fills
                // its cell.
                TaggedView item = adapter.getLiveView(model.savedBooks.indexOf(bookId));
                if(item != null)
                    updateProgressOfView(item.view, bookId);
            }
            
        });
    }

    /**
     * Shows the download bar while a book is still incomplete and not waiting for reload. The
     * bar's maximum is totalFiles and its progress is pagesDownloaded; for example, 12 of 40 fills
     * 30%.
     */
    public void updateProgressOfView(View view, String bookId){
        View progressFrame = view.findViewById(R.id.ShelfItem_DownloadBar);
        // Active controllers are checked first. A book that is complete there still falls through
        // to the updating controllers, so an update in progress can show its own bar.
        if(model.activeBookControllers.containsKey(bookId)){
            Book book = model.activeBookControllers.get(bookId);
            if(!book.completelyDownloaded && !book.canReload){
                progressFrame.setVisibility(View.VISIBLE);
                ProgressBar bar = (ProgressBar)progressFrame.findViewById(R.id.bookDownloadProgress);
                bar.setMax(book.totalFiles);
                bar.setProgress(book.pagesDownloaded);
                return;
            }
        }
        // This is reached when there is no active controller or the active one is not downloading.
        // An updating controller that is still downloading gets the bar. In every other case the
        // bar is hidden below.
        if (model.updatingBookControllers.containsKey(bookId)){
            Book book = model.updatingBookControllers.get(bookId);
            if(!book.completelyDownloaded && !book.canReload){
                progressFrame.setVisibility(View.VISIBLE);
                ProgressBar bar = (ProgressBar)progressFrame.findViewById(R.id.bookDownloadProgress);
                bar.setMax(book.totalFiles);
                bar.setProgress(book.pagesDownloaded);
                return;
            }
        }
        progressFrame.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Lets the model run work on the UI thread without holding a reference to the activity.
     */
    @Override
    public void run(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
    
    
    @Override
    public void switchToReader() {
        activity.switchToReader();
    }

    /**
     * Hides the "adding" overlay when fetching a preview fails. urlError does not change what is
     * shown.
     */
    @Override
    public void onGetPreviewFailed(boolean urlError) {
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                removeLoading();
            }
            
        });
    }
    
    /**
     * Ends an add attempt. When withError is set, a non-cancelable dialog with a single OK button
     * is shown. Its text is chosen from the ErrorType, or a generic message is used when error is
     * null.
     */
    @Override
    public void cancelAdd(final boolean withError, final ErrorType error) {
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if(withError){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setNeutralButton(com.example.localizer.R.string.OK_BUTTON_TITLE, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                        
                    });

                    if(error == null){
                        builder.setMessage(com.example.localizer.R.string.UNKNOWN_ERROR);
                    } else {
                        if (error == ErrorType.NOT_FOUND){
                            builder.setTitle(com.example.localizer.R.string.PUBLICATION_NOT_FOUND_TITLE)
                                    .setMessage(com.example.localizer.R.string.PUBLICATION_NOT_FOUND_MESSAGE);
                        }else if (error == ErrorType.OPEN_ERROR ){
                            builder.setTitle(com.example.localizer.R.string.PUBLICATION_CREATION_ALERT_TITLE)
                            .setMessage(com.example.localizer.R.string.PUBLICATION_CREATION_ALERT_MESSAGE);
                        }else if (error == ErrorType.NO_INTERNET ){
                            builder.setTitle(com.example.localizer.R.string.NO_INTERNET_ALERT_TITLE)
                                    .setMessage(com.example.localizer.R.string.NO_INTERNET_ALERT_MESSAGE);
                        }
                    }

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                // The overlay is removed whether or not a dialog was shown.
                removeLoading();

            }
            
        });
    }
    
    /**
     * Posts to the UI thread itself, so it may be called from any thread. Fades the overlay out
     * over 200 ms, and hides it only if it is currently visible.
     */
    public void removeLoading(){
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if(addingLayout.getVisibility() == View.VISIBLE){
                    ViewPropertyAnimator.animate(addingLayout).alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener(){

                        @Override
                        public void onAnimationStart(Animator animation) { }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            addingLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) { }

                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                        
                    }).start();

                    
                }
            }
            
        });
    }
    
    

    /**
     * Enters edit mode. The edit button slides left and its label changes to "done", while the
     * disabled delete button slides right and fades to disabledAlpha. The label shows an empty
     * selection of 0 MB. A call made while already editing or while a button animation runs does
     * nothing.
     */
    public void startEdit() {
        if(edit || editAnimation)
            return;
        if(Settings.getSettings().flurryStatisticEnabled){
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("type", "start");
            FlurryAgent.logEvent("edit_action", params);
        }
        // ignore toggles less than half a second apart
        long now = System.nanoTime();
        // 500000000 ns is 0.5 s. A call within that time of the last accepted toggle changes
        // nothing, but the statistics event above has already been logged.
        if(now-lastEditToggle >= 500000000L){
            lastEditToggle = now;
            itemsLabel.setText(activity.getResources().getString(com.example.localizer.R.string.SELECTED_ITEMS_TITLE)+": "+selectedItems.size()+" / "+BookSizeCalculator.inMegabytes(0L));
            edit = true;
            editAnimation = true;

            editButton.setText(com.example.localizer.R.string.DONE_BUTTON_TITLE);

            // The buttons move apart by half the edit button's width plus 10dp each. For example,
            // with a 200-pixel button and 10dp equal to 20 pixels, edit moves to -120 and delete
            // to +120.
            editButton.animate().translationX(-(editButton.getWidth()/2+ActivityUtils.dpToPx(10)));
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setAlpha(0f);
            deleteButton.setEnabled(false);
            deleteButton.animate().translationX(-(-editButton.getWidth()/2-ActivityUtils.dpToPx(10))).alpha(disabledAlpha).setListener(new EndAnimatorListener(){
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // The delete button's alpha is set again at the end so that it settles exactly
                    // at disabledAlpha. Clearing editAnimation lets the next startEdit through.
                    editAnimation = false;
                    deleteButton.setAlpha(disabledAlpha);
                }
                
            });
        }
    }
    
    
    /**
     * Leaves edit mode. The label returns to the shelf's count and total size, the buttons slide
     * back, the delete button fades out and is hidden, and every live selection mark fades away. A
     * call when not editing, or within 0.5 s of the last toggle, changes nothing, so edit can stay
     * true.
     */
    public void stopEdit(){
        if(!edit)
            return;
        if(Settings.getSettings().flurryStatisticEnabled){
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("type", "end");
            FlurryAgent.logEvent("edit_action", params);
        }
        long now = System.nanoTime();
        if(now-lastEditToggle >= 500000000L){
            lastEditToggle = now;
            itemsLabel.setText(activity.getResources().getString(com.example.localizer.R.string.ITEMS_TITLE)+": "+model.savedBooks.size()+" / "+BookSizeCalculator.inMegabytes(model.totalSize));
            edit = false;
            editAnimation = true;

            editButton.setText(com.example.localizer.R.string.EDIT_BUTTON_TITLE);

            editButton.animate().translationX(0f);
            deleteButton.animate().translationX(0f).alpha(0f).setListener(new EndAnimatorListener(){
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    deleteButton.setVisibility(View.INVISIBLE);
                    editAnimation = false;
                }
            });
            // Only live cells are animated. Marks on off-screen cells need no animation, because
            // getView draws marks from selectedItems, which is emptied next.
            for(int i: selectedItems){
                TaggedView item = adapter.getLiveView(i);
                if(item != null)
                    animateSimpleDeselect(item);
            }
            selectedItems.clear();
        
        }
    }

    public void onEditButtonClicked(View view) {
        if(edit){
            stopEdit();
        } else{
            startEdit();
        }
    }

    /**
     * Asks for confirmation before deleting the selected books. One book is named in the message;
     * several get a generic message. Nothing happens outside edit mode or with an empty selection.
     */
    public void onDeleteButtonClicked(View view) {
        if(!edit || selectedItems.isEmpty())
            return;
        
        String message,title;
        if(selectedItems.size()==1){
            String id = model.savedBooks.get((Integer)selectedItems.toArray()[0]);
            // The name comes from the active controller's data when there is one, and otherwise
            // from the preview map.
            String name = model.activeBookControllers.containsKey(id) ? model.activeBookControllers.get(id).data.name : model.bookPreviewMap.get(id).name;
            message = String.format(activity.getResources().getString(com.example.localizer.R.string.DELETE_PUBLICATION_ALERT_MESSAGE), name);
            title = activity.getResources().getString(com.example.localizer.R.string.DELETE_PUBLICATION_ALERT_TITLE);
        } else {
            message = activity.getResources().getString(com.example.localizer.R.string.DELETE_PUBLICATIONS_ALERT_MESSAGE);
            title = activity.getResources().getString(com.example.localizer.R.string.DELETE_PUBLICATIONS_ALERT_TITLE);
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(message).setPositiveButton(com.example.localizer.R.string.DELETE_BUTTON_TITLE, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When statistics are enabled, one "publication_deleted" event is logged per
                // selected book id. This is done before any deletion shifts the positions.
                if(Settings.getSettings().flurryStatisticEnabled)
                    for(int i:selectedItems){
                        HashMap<String,String> params = new HashMap<String,String>();
                        params.put("id", model.savedBooks.get(i));
                        FlurryAgent.logEvent("publication_deleted", params);
                    }
                int removed = 0;
                ArrayList<Integer> sorted = new ArrayList<Integer>();
                sorted.addAll(selectedItems);
                Collections.sort(sorted);
                // Each deletion shifts later books down by one, so indices are sorted ascending
                // and reduced by the count already removed. For example, with {5, 2} selected,
                // index 2 is deleted first, then the book that was at 5 is found at 4. Its cached
                // cover and library thumbnail entry are dropped first.
                for(int i:sorted){
                    MiniBitmapCache.getInstance().mMemoryCache.remove(model.savedBooks.get(i-removed));
                    LibraryModel.getLibraryModel().downloadedThumbnails.remove(model.savedBooks.get(i-removed));
                    model.deleteBook(i-removed);
                    removed++;
                }
                LibraryModel.getLibraryModel().nextDownload();
                // The grid animation needs the original positions, so they are copied before
                // selectedItems is cleared.
                Set<Integer> deleted = new HashSet<Integer>();
                deleted.addAll(selectedItems);
                selectedItems.clear();
                itemsLabel.setText(activity.getResources().getString(com.example.localizer.R.string.SELECTED_ITEMS_TITLE)+": "+selectedItems.size()+" / "+BookSizeCalculator.inMegabytes(0L));
                grid.animateRemoveElements(deleted);
                // selectedItems is already empty at this point, so stopEdit has no marks to fade.
                // It is still subject to the 0.5 s toggle gap.
                stopEdit();
                dialog.dismiss();
            }
            
        }).setNegativeButton(com.example.localizer.R.string.CANCEL_BUTTON_TITLE, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
            
        });
        
        builder.create().show();
        
        
    }

    /**
     * Fades the "adding" overlay in from alpha 0 over 200 ms. If it is already visible it is left
     * untouched, so repeated calls do not restart the fade.
     */
    @Override
    public void onStartedAdding() {
        
        if(addingLayout.getVisibility() != View.VISIBLE){
            addingLayout.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(addingLayout, 0f);
            ViewPropertyAnimator.animate(addingLayout).alpha(1f).setDuration(200).setListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setAlpha(addingLayout, 1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }
                
            }).start();
        }
    }

    /**
     * Shows a real cover and fits the surrounding layout to the area the bitmap actually covers.
     * The fitting is done in a pre-draw pass, because the image view's size is known only after
     * layout. A null item is ignored.
     */
    public void setImage(final View item, final Bitmap bitmap){
        if(item != null){
            final ImageView img = (ImageView)item.findViewById(R.id.bookCover);
            
            item.findViewById(R.id.ShelfItem_NoThumb).setVisibility(View.INVISIBLE);
            img.setScaleType(ImageView.ScaleType.MATRIX);
            img.setImageBitmap(bitmap);
            
            final View progressFrame = item.findViewById(R.id.bookProgressFrame);
            final ViewGroup.LayoutParams lp = progressFrame.getLayoutParams();
            
            // The listener runs once, since it removes itself. It returns false to cancel the
            // current draw, so the next draw already uses the new matrix and sizes.
            img.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {
                            
                            // embed.x and embed.y are used as the drawn width and height of the
                            // bitmap inside the image view, and embed.factor as its scale.
                            final Embed embed = ActivityUtils.embed(img.getWidth(), img.getHeight(), bitmap.getWidth(), bitmap.getHeight());
                            
                            // The progress frame takes the drawn size, one pixel wider. For
                            // example, a cover drawn 150x300 sets the frame to 151x300.
                            lp.width = Math.round(embed.x)+1;
                            lp.height = Math.round(embed.y);
                            
                            progressFrame.setLayoutParams(lp);
                            progressFrame.requestLayout();
                            grid.requestLayout();
                            
                            Matrix m = new Matrix();
                            m.setScale(embed.factor, embed.factor);
                            // Centres the cover horizontally and aligns it to the bottom. For
                            // example, with a 200x300 view and a 150x300 drawn size, the offset is
                            // (25, 0).
                            m.postTranslate((img.getWidth()-embed.x)/2, img.getHeight()-embed.y);
                            img.setImageMatrix(m);

                            final View delBut = item.findViewById(R.id.Shelf_BookDeleteButton);
                            
                            // The delete button is centred on the cover's left edge, but never
                            // more than 5dp left of the view. It sits at the cover's top, and
                            // never above the view's top.
                            ViewHelper.setTranslationX(delBut, Math.max(-ActivityUtils.dpToPx(5), (int)(((img.getWidth()-embed.x)/2)-(delBut.getWidth()/2))));
                            ViewHelper.setTranslationY(delBut, Math.max(0, (int)(img.getHeight()-embed.y)));

                            img.getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                    });
            item.invalidate();
        }
    }

    /**
     * Shows the cloud placeholder centred inside the view, and gives the progress frame a fixed
     * 130dp width. The delete button's offsets are reset, because a recycled view may still carry
     * those of an earlier cover.
     */
    public void setNoImage(final View item){
        final ImageView img = (ImageView)item.findViewById(R.id.bookCover);
        item.findViewById(R.id.ShelfItem_NoThumb).setVisibility(View.VISIBLE);
        img.setImageBitmap(cloud);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        final View progressFrame = item.findViewById(R.id.bookProgressFrame);
        final ViewGroup.LayoutParams lp = progressFrame.getLayoutParams();
        
        lp.width = ActivityUtils.dpToPx(130);
        
        progressFrame.setLayoutParams(lp);
        progressFrame.requestLayout();
        
        final View delBut = item.findViewById(R.id.Shelf_BookDeleteButton);
        
        ViewHelper.setTranslationX(delBut, 0f);
        ViewHelper.setTranslationY(delBut, 0);
    }

    /**
     * Switches the live cell of that book from the download bar to the reload frame. If the book
     * is off screen, nothing is done here.
     */
    @Override
    public void onNeedsReload(final ShelfModel model, final String bookId) {
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                TaggedView item = adapter.getLiveView(model.savedBooks.indexOf(bookId));
                if(item != null){
                    item.view.findViewById(R.id.ShelfItem_ReloadFrame).setVisibility(View.VISIBLE);
                    item.view.findViewById(R.id.ShelfItem_DownloadBar).setVisibility(View.INVISIBLE);
                    item.view.invalidate();
                }
            }
            
        });
    }

    /**
     * In edit mode the totals passed in are ignored and the selected size is recomputed, in the
     * same way as in onItemClicked. Otherwise the label shows the given book count and size.
     */
    @Override
    public void onSizeUpdated(final int totalBooks, final long totalSize) {
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if(edit){
                    int selectedSize = 0;
                    for(int i:selectedItems){
                        if(model.savedBooks.size() > i && model.activeBookControllers.containsKey(model.savedBooks.get(i)))
                            selectedSize+= model.activeBookControllers.get(model.savedBooks.get(i)).diskSize;
                    }
                    itemsLabel.setText(activity.getResources().getString(com.example.localizer.R.string.SELECTED_ITEMS_TITLE)+": "+selectedItems.size()+" / "+BookSizeCalculator.inMegabytes(selectedSize));
                }
                else
                    itemsLabel.setText(activity.getResources().getString(com.example.localizer.R.string.ITEMS_TITLE)+": "+totalBooks+" / "+BookSizeCalculator.inMegabytes(totalSize));
            }
            
        });
        
    }

    /**
     * Posting to the grid delays the change until the grid's pending work has run. The display
     * metrics are logged, and the configuration is then passed to the grid so it can recompute its
     * columns.
     */
    public void rebuild(final Configuration conf) {
        
        grid.post(new Runnable(){

            @Override
            public void run() {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                Log.v("Shelf", "w: "+metrics.widthPixels+" h: "+metrics.heightPixels);
                grid.onConfigurationChanged(conf);
            }
            
        });
    }

    /**
     * A book was inserted at position 0, so every selected position moves down by one. For
     * example, {0, 3} becomes {1, 4}. A new set is built and swapped in rather than changing the
     * set while iterating over it.
     */
    @Override
    public void addedToBeginning() {
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                Set<Integer> newItems = new HashSet<Integer>();
                for(int i: selectedItems){
                    newItems.add(i+1);
                }
                selectedItems = newItems;
                adapter.notifyDataChanged();
            }
        });
    }
}
