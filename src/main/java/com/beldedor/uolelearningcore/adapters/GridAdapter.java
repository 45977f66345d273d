package com.beldedor.uolelearningcore.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.visual.ViewPainter;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.dao.PictureDataDAO;
import com.beldedor.uolelearningcore.fragments.smartphone.CustomizedFragment;
import com.beldedor.uolelearningcore.models.MenuItem;
import com.beldedor.uolelearningcore.models.PictureData;
import com.beldedor.uolelearningcore.tools.PictureUtil;

import java.io.File;
import java.util.List;

/**
 * Menu grid cells show a title over an icon loaded with Picasso. Each downloaded icon is saved
 * locally, and that copy is used when the download fails.
 */
public class GridAdapter extends ArrayAdapter<MenuItem> {


    private LayoutInflater inflater;
    Context context;
    int layoutId;
    private CustomizedFragment fragment;

    /**
     * This is the same list passed to super. The callbacks read it at the position captured when
     * the request was made.
     */
    List<MenuItem> items;

    /**
     * Cria o GridAdapter com o layout especificado para a célula de cada item.
     * @param context   Contexto a ser utilizado.
     * @param layoutId  o ID do layout.     */

    public GridAdapter(Context context, int layoutId, List<MenuItem> objects, CustomizedFragment fragment) {
        super(context, layoutId, objects);

        this.context = context;
        this.layoutId = layoutId;
        this.items = objects;
        this.inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    /**
     * Método chamado quando a célula for construída na grade.
     * @param position  a posição.
     * @param convertView   a célula (caso seja alocado).
     * @param parent    o parent.
     * @return          a célula.     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Checar se a célula gráfica já foi alocada
        if (convertView == null) {

            // Carrega o layout definido na interface
            convertView = inflater.inflate(layoutId, parent, false);

            // Cria uma nova instância de ViewHolder para armazenar a referência dos objetos na célula
            viewHolder = new ViewHolder();

            // Captura o ImageView a partir do seu ID no Xml , para usar programaticamente no
            // futuro
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // Colours are set only when a cell is inflated; recycled cells keep them.
            ViewPainter.setTextColor(viewHolder.title, fragment.getColor(R.string.home_item_tint_color));
            ViewPainter.setBackgroundColor(convertView, fragment.getColor(R.string.home_item_background_color));

            // Garantir que o title esteja sendo renderizado sobre a imagem
            viewHolder.title.bringToFront();

            // Guarda a referência
            convertView.setTag(viewHolder);
        } else {
            // Recycled cells carry the ViewHolder stored in their tag at inflation.
            viewHolder = (ViewHolder) convertView.getTag();

            // Limpamos a imagem caso seja uma célula reciclada
            viewHolder.icon.setImageBitmap(null);
            // Cancelling the old request stops its late callback from drawing another item's icon
            // into this recycled cell.
            Picasso.with(context).cancelRequest(viewHolder.target);
        }

        MenuItem item = getItem(position);

        // Define o title da célula
        viewHolder.title.setText(item.getName());

        // Define o icon da célula
        setTextTintedIconWithPicasso(fragment.getColor(R.string.home_item_tint_color), viewHolder, position);

        return convertView;
    }

    private void setTextTintedIconWithPicasso(int color, final ViewHolder viewHolder, final int position) {

        // The Target is kept in the ViewHolder so it stays referenced until Picasso calls back,
        // and so the cell can cancel it when recycled.
        viewHolder.target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                // The bitmap is stored under the icon address so onBitmapFailed can later find a
                // local copy.
                PictureUtil.savePicture(getContext(), items.get(position).getIcon(), bitmap);

                Drawable drawableNew = new BitmapDrawable(getContext().getResources(), bitmap);
                viewHolder.icon.setImageDrawable(drawableNew);
                // The title is redrawn so it stays visible above the new image.
                viewHolder.title.invalidate();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

                PictureData pictureData = new PictureDataDAO(DBHelper.getInstance(getContext().getApplicationContext()),
                        getContext().getApplicationContext()).get(items.get(position).getIcon());

                // If no saved copy is recorded, the icon stays empty.
                if (pictureData != null) {

                    // Replacing the stored target keeps the fallback referenced and makes it the
                    // request cancelled on recycling.
                    viewHolder.target = new Target() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                            Drawable drawableNew = new BitmapDrawable(getContext().getResources(), bitmap);

                            viewHolder.icon.setImageDrawable(drawableNew);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                    };


                    Picasso.with(getContext())
                            .load(new File(pictureData.getLocalPath()))
                            .into(viewHolder.target);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // Remove os ícones compostos do título
        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

        // O item de busca não carrega ícone
        if (!items.get(position).getIcon().equalsIgnoreCase("icon_search"))
            Picasso.with(getContext())
                    .load(items.get(position).getIcon())
                    .into(viewHolder.target);
    }

    /**
     * Classe que serve apenas para armazenar a referência para os objetos dentro do
     * layout de cada célula.     */
    public class ViewHolder {
        TextView title;
        public ImageView icon;
        Target target;
    }
}
