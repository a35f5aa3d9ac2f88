/*
 * Renders one library entry in the open-source list and wires its clickable areas. bindView fills
 * the name, author and description. It shows the version and license row only when there is data
 * and LibsSettings enables it. It attaches or clears listeners on the creator, description and
 * license areas depending on which links exist. showLicense opens either a dialog with the license
 * text or the license website, and LibraryViewHolder looks up the card's views once and colors
 * them from the theme.
 */
package app.opensource;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.aboutlibraries.R;

import items.BaseItem;
import libs.LibsConfig;
import libs.LibsSettings;
import model.LibraryInfo;
import ui.RippleTouchListener;
import ui.ThemeColors;

/***
 * Used to create the view for the library and handle the click events.
 */
public final class LibraryItem extends BaseItem {
    /**
     * One ripple listener per item, shared by the creator, description and license areas of the
     * bound view.
     */
    public final RippleTouchListener touchListener = new RippleTouchListener(R.id.rippleForegroundListenerView);

    /**
     * Must be set before bindView; showVersion, showLicense and showLicenseDialog decide what the
     * row shows and whether the license is clickable.
     */
    public LibsSettings options;

    public LibraryInfo library;

    @Override
    public final int getLayoutRes() {
        return R.layout.listitem_opensource;
    }

    @Override
    public final int getType() {
        return R.id.library_item_id;
    }

    @Override
    public final RecyclerView.ViewHolder getViewHolder(View v) {
        return new LibraryViewHolder(v);
    }

    @Override
    public final void bindView(RecyclerView.ViewHolder v) {
        LibraryViewHolder holder = (LibraryViewHolder) v;
        // isSelected is inherited from BaseItem and mirrored onto the view.
        holder.itemView.setSelected(isSelected);
        final Context ctx = holder.itemView.getContext();
        holder.nameView.setText(library.libraryName);
        holder.creatorView.setText(library.author);
        //an empty description is set as it is, otherwise it is rendered as html
        if (TextUtils.isEmpty(library.libraryDescription)) {
            holder.descriptionView.setText(library.libraryDescription);
        } else {
            holder.descriptionView.setText(Html.fromHtml(library.libraryDescription));
        }
        //check if we have some secondary information
        if ((!TextUtils.isEmpty(library.libraryVersion) || library.license != null && !TextUtils.isEmpty(library.license.licenseName)) && (options.showVersion || options.showLicense)) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
            holder.bottomContainer.setVisibility(View.VISIBLE);
            //now set the texts
            if (TextUtils.isEmpty(library.libraryVersion) || !options.showVersion) {
                holder.versionView.setText(""); //$NON-NLS-1$
            } else {
                holder.versionView.setText(library.libraryVersion);
            }
            if (library.license == null || TextUtils.isEmpty(library.license.licenseName) || !options.showLicense) {
                holder.licenseView.setText(""); //$NON-NLS-1$
            } else {
                holder.licenseView.setText(library.license.licenseName);
            }
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
            holder.bottomContainer.setVisibility(View.GONE);
        }
        //check if we have a creator
        if (!TextUtils.isEmpty(library.authorWebsite)) {
            holder.creatorView.setOnTouchListener(touchListener);
            holder.creatorView.setOnClickListener(new CreatorClickListener(this, ctx));
            holder.creatorView.setOnLongClickListener(new CreatorLongClickListener(this, ctx));
        } else {
            holder.creatorView.setOnTouchListener(null);
            holder.creatorView.setOnClickListener(null);
            holder.creatorView.setOnLongClickListener(null);
        }
        //check if we have a description or website
        if (!TextUtils.isEmpty(library.libraryWebsite) || !TextUtils.isEmpty(library.repositoryLink)) {
            holder.descriptionView.setOnTouchListener(touchListener);
            holder.descriptionView.setOnClickListener(new DescriptionClickListener(this, ctx));
            holder.descriptionView.setOnLongClickListener(new DescriptionLongClickListener(this, ctx));
        } else {
            holder.descriptionView.setOnTouchListener(null);
            holder.descriptionView.setOnClickListener(null);
            holder.descriptionView.setOnLongClickListener(null);
        }
        //check if we have a license
        if (library.license != null && (!TextUtils.isEmpty(library.license.licenseWebsite) || options.showLicenseDialog)) {
            holder.bottomContainer.setOnTouchListener(touchListener);
            holder.bottomContainer.setOnClickListener(new LicenseClickListener(this, ctx));
            holder.bottomContainer.setOnLongClickListener(new LicenseLongClickListener(this, ctx));
        } else {
            holder.bottomContainer.setOnTouchListener(null);
            holder.bottomContainer.setOnClickListener(null);
            holder.bottomContainer.setOnLongClickListener(null);
        }
        LibsConfig.getInstance().getClass();
    }

    /**
     * The dialog path needs both showLicenseDialog and a non-empty license description. For
     * example, showLicenseDialog true with an empty description falls through to opening the
     * license website instead.
     */
    public static void showLicense(LibraryItem libraryItem, Context ctx, LibsSettings options, LibraryInfo library) {
        // Any exception, such as ActivityNotFoundException when no app handles the link, is caught
        // and dropped, leaving the screen unchanged.
        try {
            if (options.showLicenseDialog && !TextUtils.isEmpty(library.license.licenseDescription)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.a.f = Html.fromHtml(library.license.licenseDescription);
                builder.a().show();
            } else {
                ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(library.license.licenseWebsite)));
            }
        } catch (Exception ignored) {
        }
    }

    public static final class LibraryViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final View bottomContainer;
        public final View bottomDivider;
        public final TextView creatorView;
        public final TextView descriptionView;
        public final TextView versionView;
        public final TextView licenseView;

        /**
         * The root view is cast to CardView, so the item layout's root must be one; each color
         * comes from ThemeColors.resolveColor with a theme attribute and a fallback color
         * resource.
         */
        public LibraryViewHolder(View view) {
            super(view);
            //get the correct color for the background
            ((CardView) view).setCardBackgroundColor(ThemeColors.resolveColor(view.getContext(), R.attr.about_libraries_card, R.color.about_libraries_card));
            this.nameView = view.findViewById(R.id.libraryName);
            //get the correct color for the libraryTitle
            this.nameView.setTextColor(ThemeColors.resolveColor(view.getContext(), R.attr.about_libraries_title_openSource, R.color.about_libraries_title_openSource));
            this.creatorView = view.findViewById(R.id.libraryCreator);
            //get the correct color for the libraryCreator
            this.creatorView.setTextColor(ThemeColors.resolveColor(view.getContext(), R.attr.about_libraries_text_openSource, R.color.about_libraries_text_openSource));
            //get the correct color for the dividers
            View descriptionDivider = view.findViewById(R.id.libraryDescriptionDivider);
            // The description divider is only colored, not kept, since bindView never changes it.
            descriptionDivider.setBackgroundColor(ThemeColors.resolveColor(view.getContext(), R.attr.about_libraries_dividerLight_openSource, R.color.about_libraries_dividerLight_openSource));
            this.bottomDivider = view.findViewById(R.id.libraryBottomDivider);
            this.bottomDivider.setBackgroundColor(ThemeColors.resolveColor(view.getContext(), R.attr.about_libraries_dividerLight_openSource, R.color.about_libraries_dividerLight_openSource));
            this.bottomContainer = view.findViewById(R.id.libraryBottomContainer);
            this.descriptionView = view.findViewById(R.id.libraryDescription);
            this.descriptionView.setTextColor(ThemeColors.resolveColor(view.getContext(), R.attr.about_libraries_text_openSource, R.color.about_libraries_text_openSource));
            this.versionView = view.findViewById(R.id.libraryVersion);
            this.versionView.setTextColor(ThemeColors.resolveColor(view.getContext(), R.attr.about_libraries_text_openSource, R.color.about_libraries_text_openSource));
            this.licenseView = view.findViewById(R.id.libraryLicense);
            this.licenseView.setTextColor(ThemeColors.resolveColor(view.getContext(), R.attr.about_libraries_text_openSource, R.color.about_libraries_text_openSource));
        }
    }
}
