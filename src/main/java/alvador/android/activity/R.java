package alvador.android.activity;

/**
 * Ресурсы приложения, сгенерированные системой
 */
public final class R {

	/** Анимации */
	public static final class anim {
		/** Показ SplashScreen справочника */
		public static final int index_splash = 2130968581;
		/** Главная анимация появления панели */
		public static final int fullscreen_showoff = 2130968580;
		/** Уход панели влево */
		public static final int fly_to_left = 2130968578;
		/** Уход панели вправо */
		public static final int fly_to_right = 2130968579;
		/** Появление панели слева */
		public static final int fly_from_left = 2130968576;
		/** Появление панели справа */
		public static final int fly_from_right = 2130968577;
	}

	/** Массивы */
	public static final class array {
		/** Периоды проверки обновлений программы */
		public static final int prefs_notify_rates = 2131099648;
		/** Значения периодов проверки обновлений программы */
		public static final int prefs_notify_rates_values = 2131099649;

		/** Список размеров шрифтов */
		public static final int prefs_font_sizes = 2131099650;
		/** Размеры шрифтов текста */
		public static final int prefs_font_text_values = 2131099651;
		/** Размеры шрифтов книги */
		public static final int prefs_font_book_values = 2131099652;
		/** Размеры шрифтов оглавления */
		public static final int prefs_font_contents_values = 2131099653;
	}

	/** Внутренние атрибуты */
	public static final class attr {
	}

	/** Цвета интерфейса приложения */
	public static final class color {
		/** Цвет обычного пункта указателя */
		public static final int reader_index_plain = 2131165184;
		/** Цвет обычного пункта указателя в ночном режиме */
		public static final int reader_index_plain_night = 2131165185;
		/** Цвет текущего пункта указателя */
		public static final int reader_index_current = 2131165186;
		/** Цвета текста словарной статьи */
		public static final int dict_toast = 2131165189;
		/** Фон оглавления */
		public static final int contents_background = 2131165190;
		/** Базовые цвета оглавления - границы оглавления */
		public static final int contents_stroke = 2131165192;
		/** Базовые цвета оглавления - разделители строк оглавления */
		public static final int contents_divider = 2131165193;
		/** Фон оглавления - нажатое состояние */
		public static final int contents_background_pressed = 2131165191;
		/** Цвет заголовков книг в оглавлении */
		public static final int contents_book = 2131165194;
		/** Цвет заголовков глав в оглавлении */
		public static final int contents_chapter = 2131165195;
		/** Цвета кнопок оглавления - цвет текста */
		public static final int contents_button_text = 2131165196;
		/** Цвета кнопок оглавления - градиент */
		public static final int contents_button_plain_start = 2131165197;
		/** Цвета кнопок оглавления - градиент */
		public static final int contents_button_plain_end = 2131165198;
		/** Цвета кнопок оглавления - границы */
		public static final int contents_button_plain_stroke = 2131165199;
		/** Цвета кнопок оглавления - нажатое состояние (градиент) */
		public static final int contents_button_pressed_start = 2131165200;
		/** Цвета кнопок оглавления - нажатое состояние (градиент) */
		public static final int contents_button_pressed_end = 2131165201;
		/** Базовые цвета закладок */
		public static final int bookmarks_background = 2131165203;
		/** Базовые цвета закладок - границы закладок */
		public static final int bookmarks_border = 2131165202;
		/** Базовые цвета закладок - разделители строк закладок */
		public static final int bookmarks_divider = 2131165204;
		/** Цвета кнопки добавления закладки */
		public static final int bookmarks_add_button = 2131165205;
		/** Цвета кнопки редактирования закладок */
		public static final int bookmarks_edit = 2131165206;
		/** Цвета строк списка закладок */
		public static final int bookmarks_item = 2131165207;
		/** Цвет кнопки добавления закладки - доступна */
		public static final int bookmarks_add_enabled = 2131165208;
		/** Цвет кнопки добавления закладки - недоступна */
		public static final int bookmarks_add_disabled = 2131165209;
		/** Цвета фона клавиш быстрого перехода */
		public static final int navigation_background = 2131165210;
		/** Цвет разделителей блоков клавиш быстрого перехода */
		public static final int navigation_divider = 2131165211;
		/** Цвета строк секций в списке */
		public static final int manage_section_background = 2131165212;
		/** Цвета текста тегов секций в списке */
		public static final int manage_section_tag = 2131165213;
		/** Цвета текста заголовков секций в списке */
		public static final int manage_section_title = 2131165214;
		/** Цвета текста кнопок и переключателей в диспетчере книг */
		public static final int manage_toolbar_text = 2131165215;
		/** Цвет разделителя свойств книг в списке */
		public static final int manage_book_divider = 2131165216;
		/** Цвет разделителя секций и книг в списке */
		public static final int manage_section_divider = 2131165217;
		/** Цвета текста включенных книг в списке книг */
		public static final int manage_book_enabled = 2131165218;
		/** Цвета текста выключенных книг в списке книг */
		public static final int manage_book_disabled = 2131165219;
		/** Цвет списка игнорируемых книг */
		public static final int manage_ignored_section = 2131165220;
		/** Цвет заголовков в окне ошибок */
		public static final int report_title = 2131165221;
		/** Цвет описаний в окне ошибок */
		public static final int report_word = 2131165222;
		/** Цвет значений в окне ошибок */
		public static final int report_comment = 2131165223;
		/** Цвет текста пустых списков */
		public static final int empty_text = 2131165224;
		/** Цвет текста в окне "О программе" */
		public static final int about_text = 2131165225;
		/** Цвет заголовков в справке */
		public static final int help_title = 2131165226;
		/** Цвет текста кнопки справки */
		public static final int help_button = 2131165227;
		/** Цвет текста заголовков вкладок оглавления */
		public static final int contents_tab_text = 2131165228;
		/** Цвет текста подсказок в диспетчере */
		public static final int manage_hint_text = 2131165229;
		/** Цвет текста заголовков вкладок диспетчера */
		public static final int manage_tab_text = 2131165230;
		/** Цвет текста клавиш быстрого перехода */
		public static final int navigation_item = 2131165231;
		/** Цвет текста дополнительных клавиш быстрого перехода */
		public static final int navigation_other = 2131165232;
	}

	/** Метрики интерфейса приложения */
	public static final class dimen {
		/** Высота контрола в оглавлении */
		public static final int contents_control_height = 2131230720;
		/** Размер текста уведомления об обновлении */
		public static final int reader_update_text = 2131230721;
		/** Размер кнопки возврата по ссылке на главу */
		public static final int reader_chaplink_back = 2131230722;
		/** Размер обычного пункта указателя */
		public static final int reader_index_plain = 2131230723;
		/** Размер текущего пункта указателя */
		public static final int reader_index_current = 2131230724;
		/** Размер кнопок полноэкранного режима */
		public static final int fullscreen_buttons = 2131230725;
		/** Размер текста словарной статьи */
		public static final int dict_toast = 2131230726;
		/** Размер текста кнопок оглавления */
		public static final int contents_button_text = 2131230727;
		/** Размеры закладок - отступ сверху */
		public static final int bookmarks_top_margin = 2131230728;
		/** Размеры закладок - высота кнопки добавления */
		public static final int bookmarks_add = 2131230729;
		/** Размеры закладок - кнопка закладки */
		public static final int bookmarks_item = 2131230730;
		/** Размеры закладок - кнопка редактирования */
		public static final int bookmarks_edit = 2131230731;
		/** Размеры навигационных клавиш - внешние и внутренние отступы */
		public static final int navigation_margin = 2131230732;
		/** Размеры навигационных клавиш - высота клавиши */
		public static final int navigation_item = 2131230733;
		/** Размеры дополнительных навигационных клавиш - высота клавиши */
		public static final int navigation_other = 2131230734;
		/** Размеры секции в списке - текст заголовка секции */
		public static final int manage_section_title = 2131230735;
		/** Размеры секции в списке - текст тега секции */
		public static final int manage_section_tag = 2131230736;
		/** Размеры книги в списке - заголовок книги */
		public static final int manage_book_title = 2131230737;
		/** Размеры книги в списке - статус книги */
		public static final int manage_book_status = 2131230738;
		/** Размеры кнопок диспетчера - текст кнопок диспетчера */
		public static final int manage_toolbar_text = 2131230739;
		/** Размеры кнопок диспетчера - текст подсказок для переключателей в диспетчере */
		public static final int manage_hint_text = 2131230740;
		/** Размеры диалога отправки отчета об ошибке - заголовок */
		public static final int report_title = 2131230741;
		/** Размеры диалога отправки отчета об ошибке - слово */
		public static final int report_word = 2131230742;
		/** Размеры диалога отправки отчета об ошибке - комментарий */
		public static final int report_comment = 2131230743;
		/** Размеры окна "О программе" - версия программы */
		public static final int about_version = 2131230744;
		/** Размеры окна "О программе" - имя автора */
		public static final int about_author = 2131230745;
		/** Размеры окна "О программе" - почта автора */
		public static final int about_email = 2131230746;
		/** Размеры окна "О программе" - сайт проекта */
		public static final int about_website = 2131230747;
		/** Размеры окна "О программе" - текст отказа от ответственности */
		public static final int about_disclaimer = 2131230748;
		/** Размеры окна справки - заголовок */
		public static final int help_title = 2131230749;
		/** Размеры окна справки - кнопка */
		public static final int help_button = 2131230750;
		/** Размер красного текста */
		public static final int red_text = 2131230751;
	}

	/** Изображения */
	public static final class drawable {
		/** Иконка приложения */
		public static final int icon = 2130837582;

		/** Анимированная стрелка красная - ВЕРХ */
		public static final int arrow_red_up = 2130837507;
		/** Анимированная стрелка красная - ВНИЗ */
		public static final int arrow_red_down = 2130837504;
		/** Анимированная стрелка красная - ВПРАВО */
		public static final int arrow_red_right = 2130837506;
		/** Анимированная стрелка красная - ВЛЕВО */
		public static final int arrow_red_left = 2130837505;

		/** Фон заголовка */
		public static final int bg_title = 2130837508;

		/** Кнопка перехода к следующей книге */
		public static final int book_next = 2130837509;
		/** Кнопка перехода к следующей книге */
		public static final int book_next_pressed = 2130837512;
		/** Кнопка перехода к следующей книге */
		public static final int book_next_plain = 2130837511;
		/** Кнопка перехода к следующей книге */
		public static final int book_next_disabled = 2130837510;
		/** Кнопка перехода к предыдущей книге */
		public static final int book_prev = 2130837513;
		/** Кнопка перехода к предыдущей книге */
		public static final int book_prev_pressed = 2130837516;
		/** Кнопка перехода к предыдущей книге */
		public static final int book_prev_plain = 2130837515;
		/** Кнопка перехода к предыдущей книге */
		public static final int book_prev_disabled = 2130837514;

		/** Кнопка добавления новой закладки в список */
		public static final int bookmarks_add = 2130837517;
		/** Кнопка редактирования списка закладок */
		public static final int bookmarks_edit = 2130837525;
		/** Кнопка выхода из режима редактирования закладок */
		public static final int bookmarks_cancel = 2130837521;
		/** Кнопка удаление закладки из списка */
		public static final int bookmarks_delete = 2130837522;
		/** Кнопка удаление закладки из списка */
		public static final int bookmarks_delete_pressed = 2130837524;
		/** Кнопка удаление закладки из списка */
		public static final int bookmarks_delete_plain = 2130837523;
		/** Кнопка добавления закладки в списке */
		public static final int bookmarks_add_button = 2130837518;
		/** Кнопка добавления закладки в списке закладок */
		public static final int bookmarks_add_enabled = 2130837520;
		/** Кнопка добавления закладки в списке закладок */
		public static final int bookmarks_add_disabled = 2130837519;
		/** Иконка перетаскиваемой кнопки списка закладок */
		public static final int bookmarks_handle_icon = 2130837526;
		/** Иконка кнопки списка закладок */
		public static final int bookmarks_item = 2130837527;
		/** Иконка добавления элемента списка */
		public static final int bookmarks_item_add = 2130837528;
		/** Иконка кнопки списка у закладок в списке закладок */
		public static final int bookmarks_item_button = 2130837529;
		/** Панель инструментов закладок */
		public static final int bookmarks_toolbar = 2130837530;

		/** Поле ввода редактора цветов */
		public static final int color_picker_edit = 2130837531;
		/** Рамка редактора цветов */
		public static final int color_picker_frame = 2130837532;

		/** Оглавление */
		public static final int contents = 2130837533;
		/** Кнопка контента оглавления */
		public static final int contents_button_image = 2130837534;
		/** Кнопка контента оглавления */
		public static final int contents_button_text = 2130837535;
		/** Кнопка закрытия оглавления */
		public static final int contents_cancel = 2130837536;
		/** Кнопка свертывания всех разделов */
		public static final int contents_collapse = 2130837537;
		/** Кнопка управления оглавлением */
		public static final int contents_control = 2130837538;
		/** Кнопка развертывания всех разделов */
		public static final int contents_expand = 2130837539;
		/** Ручка панели оглавления */
		public static final int contents_handle = 2130837540;
		/** Иконка ручки панели оглавления */
		public static final int contents_handle_icon = 2130837541;
		/** Фон списка в оглавлении */
		public static final int contents_list = 2130837542;
		/** Кнопка диспетчера книг в оглавлении */
		public static final int contents_manage = 2130837543;
		/** Разделитель строк список оглавления */
		public static final int contents_row = 2130837544;
		/** Заголовок вкладки оглавления */
		public static final int contents_tab_header = 2130837545;
		/** Заголовок вкладки оглавления - неактивный */
		public static final int contents_tab_header_ia = 2130837546;
		/** Заголовок вкладки оглавления - выбранный */
		public static final int contents_tab_header_sel = 2130837547;

		/** Кнопка включения словаря */
		public static final int dict_enable = 2130837548;
		/** Кнопка включения словаря - включено */
		public static final int dict_enable_checked = 2130837549;
		/** Кнопка включения словаря - в неактивном режиме */
		public static final int dict_enable_disabled = 2130837550;
		/** Кнопка включения словаря - обычное состояние */
		public static final int dict_enable_plain = 2130837551;

		/** Кнопка возврата на панели */
		public static final int fullscreen_back = 2130837552;
		/** Кнопка возврата на панели - обычное состояние */
		public static final int fullscreen_back_plain = 2130837553;
		/** Кнопка возврата на панели - нажатое состояние */
		public static final int fullscreen_back_pressed = 2130837554;
		/** Картинка пустой клавиши на панели */
		public static final int fullscreen_blank = 2130837555;
		/** Рамка для клавиши на панели */
		public static final int fullscreen_border = 2130837556;
		/** Кнопка словаря */
		public static final int fullscreen_dict = 2130837557;
		/** Кнопка словаря - включено */
		public static final int fullscreen_dict_checked = 2130837558;
		/** Кнопка словаря - обычное состояние */
		public static final int fullscreen_dict_plain = 2130837559;
		/** Кнопка статей словаря */
		public static final int fullscreen_dict_showoff = 2130837560;
		/** Кнопка отключения полноэкранного режима */
		public static final int fullscreen_disable = 2130837561;
		/** Кнопка отключения полноэкранного режима - обычное состояние */
		public static final int fullscreen_disable_plain = 2130837562;
		/** Кнопка отключения полноэкранного режима - нажатое состояние */
		public static final int fullscreen_disable_pressed = 2130837563;
		/** Кнопка отключения полноэкранного режима */
		public static final int fullscreen_disable_showoff = 2130837564;
		/** Кнопка стрелки вниз */
		public static final int fullscreen_down = 2130837565;
		/** Кнопка стрелки вниз - нажатое состояние */
		public static final int fullscreen_down_pressed = 2130837566;
		/** Кнопка стрелки вниз */
		public static final int fullscreen_down_showoff = 2130837567;
		/** Кнопка включения полноэкранного режима */
		public static final int fullscreen_enable = 2130837568;
		/** Кнопка включения полноэкранного режима - в неактивном режиме */
		public static final int fullscreen_enable_disabled = 2130837569;
		/** Кнопка включения полноэкранного режима - обычное состояние */
		public static final int fullscreen_enable_plain = 2130837570;
		/** Кнопка включения полноэкранного режима - нажатое состояние */
		public static final int fullscreen_enable_pressed = 2130837571;
		/** Кнопка стрелки влево */
		public static final int fullscreen_left = 2130837572;
		/** Кнопка стрелки влево - нажатое состояние */
		public static final int fullscreen_left_pressed = 2130837573;
		/** Кнопка стрелки влево */
		public static final int fullscreen_left_showoff = 2130837574;
		/** Кнопка стрелки вправо */
		public static final int fullscreen_right = 2130837575;
		/** Кнопка стрелки вправо - нажатое состояние */
		public static final int fullscreen_right_pressed = 2130837576;
		/** Кнопка стрелки вправо */
		public static final int fullscreen_right_showoff = 2130837577;
		/** Кнопка стрелки вверх */
		public static final int fullscreen_up = 2130837578;
		/** Кнопка стрелки вверх - нажатое состояние */
		public static final int fullscreen_up_pressed = 2130837579;
		/** Кнопка стрелки вверх */
		public static final int fullscreen_up_showoff = 2130837580;

		/** Кнопка вызова страницы помощи - обычное состояние */
		public static final int help_button = 2130837581;

		/** Иконка кнопки управляющих книгами в списке */
		public static final int manage_button = 2130837583;
		/** Кнопка состояния книги в неактивном режиме */
		public static final int manage_disabled = 2130837584;
		/** Кнопка состояния книги, не отображаемой в списке книг */
		public static final int manage_disabled_hide = 2130837585;
		/** Кнопка состояния книги, отображаемой в списке книг */
		public static final int manage_disabled_show = 2130837586;
		/** Кнопка игнорируемых книг на клавиатуре диспетчера */
		public static final int manage_ignored = 2130837587;
		/** Кнопка выхода из области списка игнорируемых книг */
		public static final int manage_ignored_back = 2130837588;
		/** Кнопка игнорируемых книг на клавиатуре диспетчера - обычное состояние */
		public static final int manage_ignored_plain = 2130837589;
		/** Кнопка игнорируемых книг на клавиатуре диспетчера - нажатое состояние */
		public static final int manage_ignored_pressed = 2130837590;
		/** Кнопка установки/обновления всех книг */
		public static final int manage_insupdall = 2130837591;
		/** Кнопка установки/обновления всех книг - недоступна */
		public static final int manage_insupdall_disabled = 2130837592;
		/** Кнопка установки/обновления всех книг - доступна */
		public static final int manage_insupdall_enabled = 2130837593;
		/** Кнопка состояния книги в списке книг */
		public static final int manage_item_book = 2130837594;
		/** Кнопка состояния книги в списке книг */
		public static final int manage_item_book_plain = 2130837595;
		/** Рамка для клавиши состояния книги - удаление */
		public static final int manage_item_book_plain_del = 2130837596;
		/** Рамка для клавиши состояния книги - неактивная книга */
		public static final int manage_item_book_plain_ia = 2130837597;
		/** Рамка для клавиши состояния книги - игнорирование */
		public static final int manage_item_book_plain_ign = 2130837598;
		/** Рамка для клавиши состояния книги - новая книга */
		public static final int manage_item_book_plain_new = 2130837599;
		/** Рамка для клавиши состояния книги */
		public static final int manage_item_book_plain_old = 2130837600;
		/** Рамка для клавиши состояния книги - обновление */
		public static final int manage_item_book_plain_upd = 2130837601;
		/** Кнопка состояния книги в списке книг */
		public static final int manage_item_book_pressed = 2130837602;
		/** Иконка состояния книги в списке книг */
		public static final int manage_item_icon = 2130837603;
		/** Иконка удаления книги в списке книг */
		public static final int manage_item_icon_del = 2130837604;
		/** Иконка неактивной книги в списке книг */
		public static final int manage_item_icon_ia = 2130837605;
		/** Иконка игнорируемой книги в списке книг */
		public static final int manage_item_icon_ign = 2130837606;
		/** Иконка новой книги в списке книг */
		public static final int manage_item_icon_new = 2130837607;
		/** Иконка неизмененной книги в списке книг */
		public static final int manage_item_icon_old = 2130837608;
		/** Иконка обновляемой книги в списке книг */
		public static final int manage_item_icon_upd = 2130837609;
		/** Разделитель в списке книг */
		public static final int manage_separator = 2130837610;
		/** Кнопка предварительной синхронизации списка книг */
		public static final int manage_sync = 2130837611;
		/** Кнопка предварительной синхронизации - включено */
		public static final int manage_sync_checked = 2130837612;
		/** Кнопка предварительной синхронизации - выключено */
		public static final int manage_sync_unchecked = 2130837613;
		/** Вкладка раздела книг */
		public static final int manage_tab_section = 2130837614;
		/** Вкладка раздела книг - неактивная */
		public static final int manage_tab_section_ia = 2130837615;
		/** Вкладка раздела книг - выбранная */
		public static final int manage_tab_section_sel = 2130837616;
		/** Кнопка скрытия панели инструментов в диспетчере */
		public static final int manage_toggle = 2130837617;
		/** Кнопка инструмента - фоновый рисунок */
		public static final int manage_toolbar = 2130837618;
		/** Кнопка инструмента - фоновый рисунок */
		public static final int manage_toolbar_bl = 2130837619;
		/** Кнопка инструмента */
		public static final int manage_toolbar_item = 2130837620;
		/** Кнопка инструмента - выключить */
		public static final int manage_toolbar_item_disable = 2130837621;
		/** Кнопка инструмента - включить */
		public static final int manage_toolbar_item_enable = 2130837622;
		/** Кнопка игнорирования книги */
		public static final int manage_toolbar_item_ignore = 2130837623;
		/** Кнопка информации о книге */
		public static final int manage_toolbar_item_info = 2130837624;
		/** Кнопка установки книги */
		public static final int manage_toolbar_item_install = 2130837625;
		/** Кнопка удаления книг в режиме диспетчера */
		public static final int manage_toolbar_item_remove = 2130837626;
		/** Кнопка обновления книг */
		public static final int manage_toolbar_item_update = 2130837627;
		/** Кнопка инструмента - фоновый рисунок */
		public static final int manage_toolbar_tl = 2130837628;

		/** Меню программы - кнопка закладок */
		public static final int menu_bookmarks = 2130837629;
		/** Меню программы - кнопка оглавления */
		public static final int menu_contents = 2130837630;
		/** Меню программы - дневной режим отображения */
		public static final int menu_day = 2130837631;
		/** Меню программы - кнопки работы c ошибками */
		public static final int menu_error_p_checked = 2130837632;
		/** Меню программы - кнопки работы c ошибками */
		public static final int menu_error_p_plain = 2130837633;
		/** Меню программы - кнопки работы c ошибками */
		public static final int menu_error_s_checked = 2130837634;
		/** Меню программы - кнопки работы c ошибками */
		public static final int menu_error_s_plain = 2130837635;
		/** Меню программы - кнопка работы c ошибками */
		public static final int menu_error_t = 2130837636;
		/** Меню программы - кнопки работы c ошибками */
		public static final int menu_error_w_checked = 2130837637;
		/** Меню программы - кнопки работы c ошибками */
		public static final int menu_error_w_plain = 2130837638;
		/** Меню программы - кнопка выхода */
		public static final int menu_exit = 2130837639;
		/** Меню программы - кнопка обратной связи */
		public static final int menu_feedback = 2130837640;
		/** Меню программы - кнопка справки */
		public static final int menu_help = 2130837641;
		/** Меню программы - кнопка диспетчера книг */
		public static final int menu_manager = 2130837642;
		/** Меню программы - ночной режим отображения */
		public static final int menu_night = 2130837643;
		/** Меню программы - кнопка настроек */
		public static final int menu_settings = 2130837644;

		/** Клавиша быстрого перехода */
		public static final int navigation_item = 2130837645;
		/** Кнопка клавиш быстрого перехода */
		public static final int navigation_next = 2130837646;
		/** Кнопка клавиш быстрого перехода */
		public static final int navigation_next_disabled = 2130837647;
		/** Навигационная кнопка */
		public static final int navigation_next_enabled = 2130837648;
		/** Кнопка клавиш быстрого перехода к блоку "другие" */
		public static final int navigation_other = 2130837649;
		/** Кнопка клавиш быстрого перехода */
		public static final int navigation_prev = 2130837650;
		/** Кнопка клавиш быстрого перехода */
		public static final int navigation_prev_disabled = 2130837651;
		/** Навигационная кнопка */
		public static final int navigation_prev_enabled = 2130837652;
		/** Панель клавиш быстрого перехода */
		public static final int navigation_toolbar = 2130837653;
		/** Панель клавиш быстрого перехода */
		public static final int navigation_toolbar_tl = 2130837654;
		/** Панель клавиш быстрого перехода */
		public static final int navigation_toolbar_tr = 2130837655;

		/** Иконка диалога о старом словаре */
		public static final int olddic_icon = 2130837656;
		/** Иконка настройки цвета */
		public static final int prefs_color = 2130837657;
		/** Иконка приглашения на форум */
		public static final int promo_forum = 2130837658;

		/** Кнопка возврата по ссылке на главу */
		public static final int reader_chaplink_back = 2130837659;
		/** Фон указателя */
		public static final int reader_index_background = 2130837660;
		/** Завершающая линия текста главы */
		public static final int reader_line_final = 2130837661;
		/** Кнопка уведомления об обновлении */
		public static final int reader_update_button = 2130837662;
		/** Кнопка закрытия уведомления об обновлении */
		public static final int reader_update_close = 2130837663;
		/** Обновление получено */
		public static final int reader_update_found = 2130837664;
		/** Поле комментария в отчете об ошибке */
		public static final int report_comment = 2130837665;

		/** Иконка кнопки закрытия группы в дереве */
		public static final int tree_collapse = 2130837666;
		/** Иконка кнопки открытия группы в дереве */
		public static final int tree_expand = 2130837667;
		/** Иконка раздела в дереве */
		public static final int tree_icon = 2130837668;
	}

	/** Идентификаторы интерфейсных компонентов приложения */
	public static final class id {
		/** Панель инструментов закладок */
		public static final int bookmarks_toolbar = 2131492864;
		/** Кнопка редактирования закладок */
		public static final int bookmarks_toolbar_edit = 2131492865;
		/** Кнопка выхода из режима редактирования закладок */
		public static final int bookmarks_toolbar_cancel = 2131492866;
		/** Панель закладок */
		public static final int bookmarks = 2131492867;
		/** Ручка панели закладок */
		public static final int bookmarks_handle = 2131492868;
		/** Содержимое панели закладок */
		public static final int bookmarks_content = 2131492869;
		/** Иконка ручки панели закладок */
		public static final int bookmarks_handle_icon = 2131492870;
		/** Кнопка добавления закладки */
		public static final int bookmarks_add = 2131492871;
		/** Рисунок кнопки добавления закладки */
		public static final int bookmarks_add_image = 2131492872;
		/** Текст кнопки добавления закладки */
		public static final int bookmarks_add_text = 2131492873;
		/** Список закладок */
		public static final int bookmarks_list = 2131492874;
		/** Название закладки */
		public static final int bookmarks_item_name = 2131492875;
		/** Кнопка удаления закладки */
		public static final int bookmarks_item_delete = 2131492876;

		/** Рабочая область редактора цветов */
		public static final int color = 2131492955;
		/** Поле значения красного в редакторе цветов */
		public static final int color_picker_red_edit = 2131492877;
		/** Полоса значения красного в редакторе цветов */
		public static final int color_picker_red_seek = 2131492878;
		/** Поле значения зеленого в редакторе цветов */
		public static final int color_picker_green_edit = 2131492879;
		/** Полоса значения зеленого в редакторе цветов */
		public static final int color_picker_green_seek = 2131492880;
		/** Поле значения синего в редакторе цветов */
		public static final int color_picker_blue_edit = 2131492881;
		/** Полоса значения синего в редакторе цветов */
		public static final int color_picker_blue_seek = 2131492882;
		/** Цвет предпросмотра в редакторе цветов */
		public static final int color_picker_preview = 2131492883;

		/** Панель оглавления */
		public static final int contents = 2131492884;
		/** Ручка панели оглавления */
		public static final int contents_handle = 2131492885;
		/** Содержимое панели оглавления */
		public static final int contents_content = 2131492886;
		/** Иконка ручки панели оглавления */
		public static final int contents_handle_icon = 2131492887;
		/** Прокрутка оглавления */
		public static final int contents_scroll = 2131492888;
		/** Вкладки разделов оглавления */
		public static final int contents_sections = 2131492889;
		/** Список оглавления */
		public static final int contents_list = 2131492890;
		/** Кнопки оглавления */
		public static final int contents_buttons = 2131492891;
		/** Сообщение о пустом оглавлении */
		public static final int contents_list_empty = 2131492892;
		/** Стрелка в пустом оглавлении */
		public static final int contents_list_empty_arrow = 2131492893;
		/** Кнопка диспетчера книг в оглавлении */
		public static final int contents_manage = 2131492894;
		/** Кнопка свертывания всех разделов */
		public static final int contents_collapse = 2131492895;
		/** Кнопка развертывания всех разделов */
		public static final int contents_expand = 2131492896;
		/** Строка книги в оглавлении, заголовок книги с управляющим рисунком */
		public static final int contents_book_expand = 2131492897;
		/** Строка книги в оглавлении, заголовок книги */
		public static final int contents_book_title = 2131492898;
		/** Поддерево главы в оглавлении, заголовок главы */
		public static final int contents_chapter_title = 2131492899;

		/** Поддерево особой панели для полноэкранного режима */
		public static final int fullscreen_controls = 2131492900;
		/** Кнопка на особой панели для полноэкранного режима - стрелка вверх */
		public static final int fullscreen_up = 2131492901;
		/** Кнопка на особой панели для полноэкранного режима - стрелка вниз */
		public static final int fullscreen_down = 2131492902;
		/** Кнопка на особой панели для полноэкранного режима - стрелка влево */
		public static final int fullscreen_left = 2131492903;
		/** Кнопка на особой панели для полноэкранного режима - стрелка вправо */
		public static final int fullscreen_right = 2131492904;
		/** Кнопка на особой панели для полноэкранного режима - возврат по ссылке на главу */
		public static final int fullscreen_chaplink_back = 2131492905;
		/** Кнопка на особой панели для полноэкранного режима - отключение полноэкранного режима */
		public static final int fullscreen_disable = 2131492906;
		/** Кнопка на особой панели для полноэкранного режима - словарь */
		public static final int fullscreen_dict = 2131492907;

		/** Окно справки - заголовок страницы */
		public static final int help_title = 2131492908;
		/** Окно справки - кнопка возврата на родительскую страницу */
		public static final int help_back = 2131492909;
		/** Окно справки - экран WebView */
		public static final int help_web = 2131492910;

		/** Список в диалоге выбора папки */
		public static final int init_browse_list = 2131492911;
		/** Поле ввода имени новой папки */
		public static final int init_create_edit = 2131492912;
		/** Кнопка переключения на стандартный путь установки книг */
		public static final int init_path_system_radio = 2131492913;
		/** Строка стандартного пути установки книг */
		public static final int init_path_system = 2131492914;
		/** Кнопка переключения на нестандартный путь установки книг */
		public static final int init_path_custom_radio = 2131492915;
		/** Строка нестандартного пути установки книг */
		public static final int init_path_custom = 2131492916;
		/** Поле результата выбора папки хранения книг */
		public static final int init_path_browse_result = 2131492917;
		/** Кнопка выбора папки хранения книг */
		public static final int init_path_browse = 2131492918;

		/** Слайдер с секциями управления книгами */
		public static final int manage_flipper = 2131492919;
		/** Список с секциями управления книгами */
		public static final int manage_scroll = 2131492920;
		/** Вкладки разделов книг */
		public static final int manage_sections = 2131492921;
		/** Список установленных книг */
		public static final int manage_books = 2131492922;
		/** Сообщение о пустом списке книг */
		public static final int manage_list_empty = 2131492923;
		/** Стрелка в пустом списке книг */
		public static final int manage_list_empty_arrow = 2131492924;
		/** Поддерево управляющих меню в списке книг */
		public static final int manage_toolbar = 2131492925;
		/** Кнопка для установки книги */
		public static final int manage_toolbar_item_install = 2131492926;
		/** Кнопка для игнорирования книги */
		public static final int manage_toolbar_item_ignore = 2131492927;
		/** Кнопка для обновления книги */
		public static final int manage_toolbar_item_update = 2131492928;
		/** Кнопка для удаления книги */
		public static final int manage_toolbar_item_remove = 2131492929;
		/** Кнопка для выключения книги */
		public static final int manage_toolbar_item_disable = 2131492930;
		/** Кнопка для включения книги */
		public static final int manage_toolbar_item_enable = 2131492931;
		/** Кнопка для получения информации о книге */
		public static final int manage_toolbar_item_info = 2131492932;
		/** Переключатель для показа игнорируемых книг */
		public static final int manage_ignored_switch = 2131492933;
		/** Панель переключателей диспетчера */
		public static final int manage_controls = 2131492934;
		/** Переключатель для установки и обновления всех книг одновременно */
		public static final int manage_insupdall = 2131492935;
		/** Переключатель для выполнения предварительной синхронизации данных книг */
		public static final int manage_sync = 2131492936;
		/** Кнопка отображения неактивных книг */
		public static final int manage_showdisabled = 2131492937;
		/** Подсказка о переключателе для установки и обновления всех книг одновременно */
		public static final int manage_insupdall_hint = 2131492938;
		/** Подсказка о переключателе показа неактивных книг */
		public static final int manage_showdisabled_hint = 2131492939;
		/** Список игнорируемых книг */
		public static final int manage_ignored_list = 2131492940;
		/** Кнопка для выхода из секции игнорируемых книг */
		public static final int manage_ignored_back = 2131492941;
		/** Подсказка списка игнорируемых книг */
		public static final int manage_ignored_hint = 2131492942;
		/** Окно диалога информации о книге - прокрутка */
		public static final int manage_info_scroll = 2131492943;
		/** Строка диалога информации о книге - информационный текст */
		public static final int manage_info_text = 2131492944;
		/** Список диалога информации о книге - вывод информации о книге */
		public static final int manage_info_list = 2131492945;
		/** Книга в списке книг - иконка */
		public static final int manage_book_icon = 2131492946;
		/** Заголовок книги в списке книг */
		public static final int manage_book_title = 2131492947;
		/** Статус книги в списке книг */
		public static final int manage_book_status = 2131492948;
		/** Заголовок раздела в списке книг */
		public static final int manage_section_title = 2131492949;

		/** Клавиатура быстрого перехода */
		public static final int navigation = 2131492950;
		/** Клавиша быстрого перехода назад */
		public static final int navigation_prev = 2131492951;
		/** Список клавиш быстрого перехода */
		public static final int navigation_list = 2131492952;
		/** Клавиша быстрого перехода вперед */
		public static final int navigation_next = 2131492953;
		/** Клавиша быстрого перехода */
		public static final int navigation_item = 2131492954;

		/** Главная страница рабочей среды */
		public static final int reader_main = 2131492956;
		/** Уведомление об обновлении книги */
		public static final int reader_update = 2131492957;
		/** Текстовое поле в уведомлении об обновлении книги */
		public static final int reader_update_text = 2131492958;
		/** Кнопка закрытия уведомления об обновлении книги */
		public static final int reader_update_close = 2131492959;
		/** Область книги */
		public static final int reader_book = 2131492960;
		/** Сообщение о пустой странице */
		public static final int reader_empty = 2131492961;
		/** Стрелка на пустой странице */
		public static final int reader_empty_arrow = 2131492962;
		/** Загрузчик страницы в Reader */
		public static final int reader_loader = 2131492963;
		/** Окно чтения книги - верхняя часть */
		public static final int reader_book_top = 2131492964;
		/** Окно чтения книги - заголовок и кнопки управления контролами */
		public static final int reader_book_titlebar = 2131492965;
		/** Кнопка перехода к предыдущей книге */
		public static final int reader_book_prev = 2131492966;
		/** Кнопка перехода к следующей книге */
		public static final int reader_book_next = 2131492967;
		/** Окно чтения книги - прокручиваемая часть */
		public static final int reader_book_scroll = 2131492968;
		/** Заголовок книги в окне чтения */
		public static final int reader_book_title = 2131492969;
		/** Кнопка возврата по ссылке на главу */
		public static final int reader_chaplinks_back = 2131492970;
		/** Глава в окне чтения */
		public static final int reader_chapter = 2131492971;
		/** Указатель главы */
		public static final int reader_index = 2131492974;
		/** Заголовок главы */
		public static final int reader_chapter_title = 2131492975;
		/** Данные главы */
		public static final int reader_data = 2131492976;

		/** Опция в диалоге blankrun */
		public static final int reader_blankrun_option = 2131492977;
		/** Текст строки */
		public static final int reader_line_text = 2131492978;
		/** Рисунок строки */
		public static final int reader_line_image = 2131492979;
		/** Слово в отчете об ошибке */
		public static final int report_word = 2131492980;
		/** Комментарий в отчете об ошибке */
		public static final int report_comment = 2131492981;

		/** Главное меню программы - кнопка оглавления */
		public static final int menu_contents = 2131492982;
		/** Главное меню программы - кнопка закладок */
		public static final int menu_bookmarks = 2131492983;
		/** Главное меню программы - кнопка диспетчера книг */
		public static final int menu_manager = 2131492984;
		/** Главное меню программы - кнопка настроек */
		public static final int menu_settings = 2131492985;
		/** Главное меню программы - кнопка справки */
		public static final int menu_help = 2131492986;
		/** Меню справки - кнопка руководства */
		public static final int menu_help_manual = 2131492987;
		/** Кнопка окна "О программе" */
		public static final int menu_help_about = 2131492988;
		/** Кнопка справки по сообщениям об ошибках */
		public static final int menu_help_error = 2131492989;
		/** Кнопка сообщения о неровностях в тексте */
		public static final int menu_error_w = 2131492990;
		/** Кнопка сообщения об опечатках в тексте */
		public static final int menu_error_s = 2131492991;
		/** Кнопка сообщения об ошибках в корректуре */
		public static final int menu_error_p = 2131492992;
		/** Кнопка сообщения о технических неполадках */
		public static final int menu_error_t = 2131492993;
		/** Кнопка обратной связи */
		public static final int menu_feedback = 2131492994;
		/** Кнопка отправки сообщения почтой */
		public static final int menu_feedback_email = 2131492995;
		/** Кнопка оценки приложения в Сети */
		public static final int menu_feedback_rate = 2131492996;
		/** Кнопка пожертвования на разработку */
		public static final int menu_feedback_donate = 2131492997;
		/** Кнопка включения/выключения дневного режима */
		public static final int menu_day = 2131492998;
		/** Кнопка включения/выключения ночного режима */
		public static final int menu_night = 2131492999;
		/** Кнопка выхода из программы */
		public static final int menu_exit = 2131493000;

		public static final int dict_enable = 2131492973;
		public static final int fullscreen_enable = 2131492972;
	}

	/** Разметки интерфейса приложения */
	public static final class layout {
		/** Всплывающая словарная статья */
		public static final int dict_toast = 2130903048;
		/** Окно "О программе" */
		public static final int about = 2130903040;
		/** Окно справки */
		public static final int help = 2130903050;
		/** Полноэкранный режим чтения книги - особая панель */
		public static final int fullscreen = 2130903049;

		/** Клавиши быстрого перехода */
		public static final int navigation = 2130903061;
		/** Клавиша быстрого перехода */
		public static final int navigation_item = 2130903062;
		/** Завершающая строка главы */
		public static final int reader_line_final = 2130903069;

		/** Управление закладками */
		public static final int bookmarks = 2130903041;
		/** Строка закладок */
		public static final int bookmarks_item = 2130903042;
		/** Ссылка в тексте книги на иное место в ней же, главу или другую книгу */
		public static final int reader_linkedline = 2130903070;

		/** Настройка цвета */
		public static final int prefs_color = 2130903063;
		/** Диспетчер книг */
		public static final int manage = 2130903055;
		/** Редактирование цветов */
		public static final int color_picker = 2130903043;
		/** Оглавление книг */
		public static final int contents = 2130903044;
		/** Строка книги в оглавлении */
		public static final int contents_book = 2130903045;
		/** Строка главы в оглавлении */
		public static final int contents_chapter = 2130903046;
		/** Вкладка раздела книг */
		public static final int contents_tab_header = 2130903047;
		/** Разметка раздела списка книг */
		public static final int manage_tab_section = 2130903060;
		/** Окно чтения */
		public static final int reader = 2130903064;
		/** Раздел в списке книг */
		public static final int manage_item_section = 2130903059;
		/** Книга в окне чтения */
		public static final int reader_book = 2130903065;
		/** Книга в списке книг */
		public static final int manage_item_book = 2130903058;
		/** Глава в окне чтения */
		public static final int reader_chapter = 2130903066;
		/** Строка текста главы */
		public static final int reader_line = 2130903068;
		/** Диалог информации о книге */
		public static final int manage_dialog_info = 2130903056;
		/** Строка диалога информации о книге */
		public static final int manage_dialog_info_item = 2130903057;
		/** Диалог выбора пути к полке */
		public static final int init_dialog_path = 2130903054;
		/** Диалог создания новой папки */
		public static final int init_dialog_browse_create = 2130903052;
		/** Строка диалога выбора папки */
		public static final int init_dialog_browse_item = 2130903053;
		/** Диалог выбора точки доступа (пути) к полке */
		public static final int init_dialog_browse = 2130903051;
		/** Окно отправки сообщения об ошибке */
		public static final int report_dialog = 2130903071;
		/** Диалог blankrun */
		public static final int reader_dialog_blankrun = 2130903067;
	}

	/** Пункты меню приложения */
	public static final class menu {
		/** Главное меню */
		public static final int main = 2131427328;
	}

	/** Строковые ресурсы приложения */
	public static final class string {
		/** Заголовок приложения */
		public static final int app_name = 2131296256;
		/** Регулярное выражение ссылок на главы */
		public static final int regexp_chaplink = 2131296257;
		/** Регулярное выражение merged */
		public static final int regexp_merged = 2131296258;
		/** Регулярное выражение словаря */
		public static final int regexp_dict = 2131296259;
		/** Регулярное выражение ошибок (w) */
		public static final int regexp_error_w = 2131296260;
		/** Регулярное выражение ошибок (s) */
		public static final int regexp_error_s = 2131296261;
		/** Регулярное выражение ошибок (p) */
		public static final int regexp_error_p = 2131296262;

		/** Диалог выбора способа установки книг - заглавие диалога */
		public static final int init_path_title = 2131296263;
		/** Диалог выбора способа установки книг - указания */
		public static final int init_path_prompt = 2131296264;
		/** Диалог выбора полки на устройстве - заголовок */
		public static final int init_path_system_title = 2131296265;
		/** Диалог выбора полки на устройстве - описание */
		public static final int init_path_system_desc = 2131296266;
		/** Диалог выбора полки на устройстве - переключатель */
		public static final int init_path_custom_title = 2131296267;
		/** Диалог выбора полки на устройстве - точка доступа */
		public static final int init_path_custom_desc = 2131296268;
		/** Диалог выбора полки на устройстве - путь */
		public static final int init_path_browse = 2131296269;
		/** Диалог выбора полки на устройстве - создание новой полки */
		public static final int init_create_title = 2131296270;
		/** Диалог выбора полки на устройстве - создание новой полки */
		public static final int init_create_prompt = 2131296271;
		/** Диалог сообщение о возможности импортировать книги в библиотеку */
		public static final int init_import_title = 2131296272;
		/** Диалог подтверждение импорта книг в библиотеку */
		public static final int init_import_prompt = 2131296273;
		/** Сообщение об успешном начале импорта книг в библиотеку */
		public static final int init_importing = 2131296274;
		/** Сообщение об успешном завершении импорта книг в библиотеку */
		public static final int init_import_completed = 2131296275;
		/** Сообщение о полном отсутствии книг на устройстве */
		public static final int init_import_result_nothing = 2131296276;
		/** Сообщение об успешном импорте одной книги */
		public static final int init_import_result_success1 = 2131296277;
		/** Сообщение об успешном импорте 2-4 книг */
		public static final int init_import_result_success24 = 2131296278;
		/** Сообщение об успешном импорте прочего количества книг */
		public static final int init_import_result_success00 = 2131296279;
		/** Диалог ошибки создания полки на устройстве - нет карты памяти */
		public static final int init_error_nosd = 2131296280;
		/** Диалог ошибки создания полки на устройстве - ошибка создания */
		public static final int init_error_create = 2131296281;
		/** Диалог ошибки создания полки на устройстве - ошибка подключения к базе */
		public static final int init_error_dbconnect = 2131296282;
		/** Диалог о старом словаре - заголовок */
		public static final int olddic_title = 2131296283;
		/** Диалог о старом словаре - сообщение */
		public static final int olddic_message = 2131296284;
		/** Диалог о старом словаре - позитивная реакция */
		public static final int olddic_positive = 2131296285;
		/** Диалог о старом словаре - негативная реакция */
		public static final int olddic_negative = 2131296286;
		/** Сообщение в пустом списке оглавлений */
		public static final int contents_list_empty = 2131296287;
		/** Кнопка диспетчера книг в оглавлении */
		public static final int contents_manage = 2131296288;
		/** Кнопка добавления закладки */
		public static final int bookmarks_add = 2131296289;
		/** Клавиша быстрого перехода назад */
		public static final int navigation_prev = 2131296290;
		/** Клавиша быстрого перехода вперед */
		public static final int navigation_next = 2131296291;
		/** Диалог blankrun - заголовок */
		public static final int reader_blankrun_title = 2131296292;
		/** Диалог blankrun - сообщение */
		public static final int reader_blankrun_message = 2131296293;
		/** Диалог blankrun - опция */
		public static final int reader_blankrun_option = 2131296294;
		/** Состояние проверки обновлений */
		public static final int reader_update_status = 2131296295;
		/** Сообщение об обновлении одной книги */
		public static final int reader_update_found1 = 2131296296;
		/** Сообщение об обновлении 2-4 книг */
		public static final int reader_update_found24 = 2131296297;
		/** Сообщение об обновлении прочего количества книг */
		public static final int reader_update_found00 = 2131296298;
		/** Сообщение о пустой странице */
		public static final int reader_empty = 2131296299;
		/** Ошибка - нет карты памяти */
		public static final int reader_error_nosd = 2131296300;
		/** Ошибка подключения к базе */
		public static final int reader_error_dbconnect = 2131296301;
		/** Ошибка загрузки книги */
		public static final int reader_error_loadbook = 2131296302;
		/** Ошибка восстановления */
		public static final int reader_error_restorefailed = 2131296303;
		/** Ошибка синхронизации */
		public static final int reader_error_sync = 2131296304;
		/** Ошибка - нет почтового клиента */
		public static final int reader_error_nomail = 2131296305;
		/** Словарь не найден - заголовок */
		public static final int dict_notfound_title = 2131296306;
		/** Словарь не найден - сообщение */
		public static final int dict_notfound_message = 2131296307;
		/** Ошибка загрузки словаря */
		public static final int dict_error_loadfail = 2131296308;

		/** Сообщение о состоянии предварительной синхронизации списка книг */
		public static final int manage_syncing = 2131296309;
		/** Меню действия - установить книгу */
		public static final int manage_install = 2131296310;
		/** Меню действия - игнорировать книгу */
		public static final int manage_ignore = 2131296311;
		/** Запрос на игнорирование книги */
		public static final int manage_ignore_prompt = 2131296312;
		/** Меню действия - обновить книгу */
		public static final int manage_update = 2131296313;
		/** Меню действия - удалить книгу */
		public static final int manage_remove = 2131296314;
		/** Запрос на удаление книги */
		public static final int manage_remove_prompt = 2131296315;
		/** Меню действия - выключить книгу */
		public static final int manage_disable = 2131296316;
		/** Меню действия - включить книгу */
		public static final int manage_enable = 2131296317;
		/** Меню действия - получить информацию о книге */
		public static final int manage_info = 2131296318;
		/** Диалог установки/обновления всех книг одновременно - заглавие */
		public static final int manage_insupdall = 2131296319;
		/** Диалог установки/обновления всех книг одновременно - одна книга */
		public static final int manage_insupdall_prompt1 = 2131296320;
		/** Диалог установки/обновления всех книг одновременно - 2-4 книги */
		public static final int manage_insupdall_prompt24 = 2131296321;
		/** Диалог установки/обновления всех книг одновременно - прочее количество */
		public static final int manage_insupdall_prompt00 = 2131296322;
		/** Подсказка для переключателя установки/обновления всех книг одновременно */
		public static final int manage_insupdall_hint = 2131296323;
		/** Подсказка для переключателя показа неактивных книг */
		public static final int manage_showdisabled_hint = 2131296324;
		/** Сообщение в пустом списке книг */
		public static final int manage_list_empty = 2131296325;
		/** Список игнорируемых книг - заголовок */
		public static final int manage_ignored = 2131296326;
		/** Список игнорируемых книг - подсказка */
		public static final int manage_ignored_hint = 2131296327;
		/** Список глав */
		public static final int manage_chapter_list = 2131296328;
		/** Состояние книги - наличие книги в списке */
		public static final int manage_status_old = 2131296329;
		/** Состояние книги - новая книга */
		public static final int manage_status_new = 2131296330;
		/** Состояние книги - обновление книги */
		public static final int manage_status_upd = 2131296331;
		/** Состояние книги - удаление книги */
		public static final int manage_status_del = 2131296332;
		/** Состояние книги - игнорирование книги */
		public static final int manage_status_ign = 2131296333;
		/** Состояние книги - неактивна */
		public static final int manage_status_ia = 2131296334;
		/** Состояние книги - обновление, неактивна */
		public static final int manage_status_upd_ia = 2131296335;
		/** Состояние книги - удаление, неактивна */
		public static final int manage_status_del_ia = 2131296336;
		/** Ошибка базы данных */
		public static final int manage_error_db = 2131296337;
		/** Ошибка предварительной синхронизации списка книг */
		public static final int manage_error_sync = 2131296338;
		/** Ошибка включения книги */
		public static final int manage_error_enable = 2131296339;
		/** Ошибка получения информации о книге */
		public static final int manage_error_bookinfo = 2131296340;
		/** Ошибка удаления книги */
		public static final int manage_error_bookdelete = 2131296341;
		/** Ошибка установки книги */
		public static final int manage_error_bookinstall = 2131296342;

		/** Заголовок окна отправки отчета об ошибке */
		public static final int report_title = 2131296343;
		/** Комментарий к отчету об ошибке */
		public static final int report_comment = 2131296344;
		/** Подсказка в окне отчета об ошибке */
		public static final int report_hint = 2131296345;
		/** Сообщение об отправке отчета об ошибке */
		public static final int report_sent = 2131296346;
		/** Пункт меню - оглавление */
		public static final int menu_contents = 2131296347;
		/** Пункт меню - закладки */
		public static final int menu_bookmarks = 2131296348;
		/** Пункт меню - диспетчер книг */
		public static final int menu_manager = 2131296349;
		/** Кнопка настройки разных параметров отображения книг */
		public static final int menu_settings = 2131296350;
		/** Кнопка отображения справочной документации по программе */
		public static final int menu_help = 2131296351;
		/** Пункт меню - руководство */
		public static final int menu_help_manual = 2131296352;
		/** Пункт меню - о программе */
		public static final int menu_help_about = 2131296353;
		/** Кнопка вызова подсказки о работе с меню ошибок */
		public static final int menu_help_error = 2131296354;
		/** Кнопка информации о неровностях в тексте */
		public static final int menu_error_w = 2131296355;
		/** Кнопка информации об опечатках в тексте */
		public static final int menu_error_s = 2131296356;
		/** Кнопка информации об ошибках в корректуре */
		public static final int menu_error_p = 2131296357;
		/** Кнопка информации о технических нарушениях в тексте */
		public static final int menu_error_t = 2131296358;
		/** Кнопка режима отсылки отзыва разработчикам */
		public static final int menu_feedback = 2131296359;
		/** Кнопка режима отсылки отзыва разработчикам по электронной почте */
		public static final int menu_feedback_email = 2131296360;
		/** Кнопка для оценки программы */
		public static final int menu_feedback_rate = 2131296361;
		/** Кнопка добровольного пожертвования на разработку =) */
		public static final int menu_feedback_donate = 2131296362;
		/** Кнопка перехода в дневной режим отображения текста */
		public static final int menu_day = 2131296363;
		/** Кнопка перехода в ночной режим отображения текста */
		public static final int menu_night = 2131296364;
		/** Кнопка выхода из программы */
		public static final int menu_exit = 2131296365;

		/** Пункт Настройки - Интерфейс */
		public static final int set_category_behavior = 2131296366;
		/** Пункт Настройки - Экран */
		public static final int set_pref_screen_title = 2131296367;
		/** Пункт Настройки - Экран */
		public static final int set_pref_screen_summary = 2131296368;
		/** Пункт Настройки - Указатель */
		public static final int set_pref_index_title = 2131296369;
		/** Пункт Настройки - Указатель */
		public static final int set_pref_index_summary = 2131296370;
		/** Пункт Настройки - Полноэкранный режим */
		public static final int set_pref_fullscreen_title = 2131296371;
		/** Пункт Настройки - Полноэкранный режим */
		public static final int set_pref_fullscreen_summary = 2131296372;
		/** Пункт Настройки - Словарь */
		public static final int set_pref_dict_title = 2131296373;
		/** Пункт Настройки - Словарь */
		public static final int set_pref_dict_summary = 2131296374;
		/** Пункт Настройки - Обновления и оповещения */
		public static final int set_category_update = 2131296375;
		/** Пункт Настройки - Проверка обновлений */
		public static final int set_pref_run_title = 2131296376;
		/** Пункт Настройки - Проверка обновлений */
		public static final int set_pref_run_summary = 2131296377;
		/** Пункт Настройки - Уведомления */
		public static final int set_pref_notify_title = 2131296378;
		/** Пункт Настройки - Уведомления */
		public static final int set_pref_notify_prompt = 2131296379;
		/** Пункт Настройки - Вид */
		public static final int set_category_visual = 2131296380;
		/** Диалог настройки шрифта - заглавие */
		public static final int pref_fc_title = 2131296381;
		/** Диалог настройки шрифта - описание */
		public static final int pref_fc_summary = 2131296382;
		/** Диалог настройки шрифта - запрос размера шрифта */
		public static final int pref_fc_size_prompt = 2131296383;
		/** Диалог настройки шрифта - цвет фона */
		public static final int pref_fc_back = 2131296384;
		/** Диалог настройки шрифта - цвет фона */
		public static final int pref_fc_back_color_day = 2131296385;
		/** Диалог настройки шрифта - цвет фона */
		public static final int pref_fc_back_color_night = 2131296386;
		/** Диалог настройки шрифта - текст */
		public static final int pref_fc_text = 2131296387;
		/** Диалог настройки шрифта - текст */
		public static final int pref_fc_text_size = 2131296388;
		/** Диалог настройки шрифта - текст */
		public static final int pref_fc_text_color_day = 2131296389;
		/** Диалог настройки шрифта - текст */
		public static final int pref_fc_text_color_night = 2131296390;
		/** Диалог настройки шрифта - текст */
		public static final int pref_fc_text_color_cinnabar = 2131296391;
		/** Диалог настройки шрифта - текст */
		public static final int pref_fc_text_color_link = 2131296392;
		/** Диалог настройки шрифта - главы */
		public static final int pref_fc_chapter = 2131296393;
		/** Диалог настройки шрифта - главы */
		public static final int pref_fc_chapter_color = 2131296394;
		/** Диалог настройки шрифта - книга */
		public static final int pref_fc_book = 2131296395;
		/** Диалог настройки шрифта - книга */
		public static final int pref_fc_book_size = 2131296396;
		/** Диалог настройки шрифта - книга */
		public static final int pref_fc_book_color = 2131296397;
		/** Диалог настройки шрифта - оглавление */
		public static final int pref_fc_contents = 2131296398;
		/** Диалог настройки шрифта - оглавление */
		public static final int pref_fc_contents_size = 2131296399;

		/** Окно "О программе" - заголовок */
		public static final int about_title = 2131296400;
		/** Окно "О программе" - строка с версией приложения */
		public static final int about_version = 2131296401;
		/** Окно "О программе" - информация об авторе */
		public static final int about_author = 2131296402;
		/** Окно "О программе" - информация об авторе */
		public static final int about_email = 2131296403;
		/** Окно "О программе" - информация об авторе */
		public static final int about_website = 2131296404;
		/** Окно "О программе" - текст отказа от ответственности */
		public static final int about_disclaimer = 2131296405;
		/** Окно справки - заголовок */
		public static final int help_title = 2131296406;
		/** Окно с информационным сообщением об изменениях в очередной версии приложения */
		public static final int whatsnew_title = 2131296407;
		public static final int whatsnew_message = 2131296408;
		/** Заголовок диалога редактора цветов */
		public static final int color_picker_title = 2131296409;
		/** Подпись красного канала в редакторе цветов */
		public static final int color_picker_r = 2131296410;
		/** Подпись зеленого канала в редакторе цветов */
		public static final int color_picker_g = 2131296411;
		/** Подпись синего канала в редакторе цветов */
		public static final int color_picker_b = 2131296412;
		public static final int color_picker_0 = 2131296413;
		/** Заголовок диалога ошибки */
		public static final int dialog_error = 2131296414;
		/** Надпись кнопки отправки */
		public static final int dialog_send = 2131296415;
		/** Надпись кнопки диалога */
		public static final int dialog_ok = 2131296416;
		/** Надпись кнопки диалога */
		public static final int dialog_yes = 2131296417;
		/** Надпись кнопки диалога */
		public static final int dialog_no = 2131296418;
		/** Надпись кнопки диалога */
		public static final int dialog_accept = 2131296419;
		/** Надпись кнопки диалога */
		public static final int dialog_cancel = 2131296420;
		/** Надпись кнопки диалога */
		public static final int dialog_close = 2131296421;
		/** Надпись кнопки диалога */
		public static final int dialog_create = 2131296422;
		/** Надпись кнопки диалога */
		public static final int dialog_delete = 2131296423;
		/** Надпись кнопки диалога */
		public static final int dialog_leave = 2131296424;
		/** Надпись об отмене */
		public static final int dialog_canceled = 2131296425;
		/** Надпись кнопки диалога */
		public static final int dialog_back = 2131296426;
		/** Надпись подтверждения завершения работы программы */
		public static final int dialog_exit = 2131296427;
		/** Надпись подтверждения продолжения загрузки программы */
		public static final int dialog_load = 2131296428;
		/** Приглашение на форум - заглавие */
		public static final int promo_forum_title = 2131296429;
		/** Приглашение на форум - сообщение */
		public static final int promo_forum_message = 2131296430;
		/** Приглашение на форум - положительный ответ */
		public static final int promo_forum_positive = 2131296431;
		/** Приглашение на форум - нейтральный ответ */
		public static final int promo_forum_neutral = 2131296432;
		/** Приглашение на форум - отрицательный ответ */
		public static final int promo_forum_negative = 2131296433;
	}

	/** Стили интерфейса приложения */
	public static final class style {
		/** Тема цветов интерфейса */
		public static final int CustomTheme = 2131361792;
		/** Тема панелей управления */
		public static final int Toolbar = 2131361793;
		/** Тема кнопки панелей управления */
		public static final int Toolbar_Item = 2131361794;
	}

	/** XML-ресурсы приложения */
	public static final class xml {
		/** Параметры приложения */
		public static final int preferences = 2131034112;
	}
}
