#!/usr/bin/env python3
"""Lists the layout faults that leave views without room on a phone (issue: screens of 360 by 740 dp).

For each layout under src/main/res/layout (or the files given): a LinearLayout of two or more views with no
orientation; a view that fills its LinearLayout along the orientation (match_parent, no weight) ahead of others; three
or more views with no place in a FrameLayout, RelativeLayout or ConstraintLayout; an ImageButton with no image and a
Button with no word. Run from the project's root: python3 tools/layouts.py [FILE...]
"""
import glob
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
APP = '{http://schemas.android.com/apk/res-auto}'
RELATIVE = ('layout_below', 'layout_above', 'layout_toRightOf', 'layout_toLeftOf', 'layout_toEndOf', 'layout_toStartOf',
            'layout_alignParentTop', 'layout_alignParentBottom', 'layout_alignParentLeft', 'layout_alignParentRight',
            'layout_alignParentStart', 'layout_alignParentEnd', 'layout_centerInParent', 'layout_centerVertical',
            'layout_centerHorizontal', 'layout_alignTop', 'layout_alignBottom', 'layout_alignLeft', 'layout_alignRight',
            'layout_alignBaseline', 'layout_alignStart', 'layout_alignEnd')


def nome(e):
    return e.tag.split('.')[-1]


def ident(e):
    return e.get(A + 'id', '') or nome(e)


def sem_lugar(pai, filho):
    tipo = nome(pai)
    if tipo == 'FrameLayout' or tipo.endswith('CardView') or tipo == 'merge':
        return filho.get(A + 'layout_gravity') is None
    if tipo == 'RelativeLayout':
        return not any(filho.get(A + a) is not None for a in RELATIVE)
    if tipo == 'ConstraintLayout':
        return not any(k.startswith(APP + 'layout_constraint') for k in filho.keys())
    return False


def falhas(caminho):
    raiz = ET.parse(caminho).getroot()
    saida = []
    for e in raiz.iter():
        filhos = [f for f in e if f.tag != 'requestFocus']
        tipo = nome(e)
        if tipo == 'LinearLayout' and len(filhos) >= 2 and e.get(A + 'orientation') is None:
            saida.append('%s: LinearLayout with %d views and no orientation' % (ident(e), len(filhos)))
        if tipo == 'LinearLayout' and len(filhos) >= 2:
            vertical = e.get(A + 'orientation') == 'vertical'
            medida = A + ('layout_height' if vertical else 'layout_width')
            for i, f in enumerate(filhos[:-1]):
                if f.get(medida) in ('match_parent', 'fill_parent') and f.get(A + 'layout_weight') is None \
                        and f.get(A + 'visibility') != 'gone':
                    saida.append('%s: %s fills its LinearLayout ahead of %d other views' % (ident(e), ident(f), len(filhos) - i - 1))
        if tipo in ('FrameLayout', 'RelativeLayout', 'ConstraintLayout') or tipo.endswith('CardView'):
            soltos = [f for f in filhos if sem_lugar(e, f) and f.get(A + 'visibility') != 'gone']
            if len(soltos) >= 3:
                saida.append('%s: %d views with no place in a %s (%s)' % (ident(e), len(soltos), tipo,
                                                                        ', '.join(ident(f) for f in soltos)))
        if tipo == 'ImageButton' and e.get(A + 'src') is None:
            saida.append('%s: ImageButton with no image' % ident(e))
        if tipo == 'Button' and e.get(A + 'text') is None:
            saida.append('%s: Button with no word' % ident(e))
    return saida


def main(arquivos):
    total = 0
    for caminho in sorted(arquivos or glob.glob('src/main/res/layout/*.xml')):
        for f in falhas(caminho):
            print('%s: %s' % (caminho.split('/')[-1], f))
            total += 1
    print('%d faults' % total)


if __name__ == '__main__':
    main(sys.argv[1:])
